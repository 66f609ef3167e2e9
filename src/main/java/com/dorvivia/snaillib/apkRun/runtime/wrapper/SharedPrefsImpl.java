package com.dorvivia.snaillib.apkRun.runtime.wrapper;

import android.content.SharedPreferences;
import android.os.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * SharedPreferences 的实现方式.
 */
public final class SharedPrefsImpl implements SharedPreferences {

  private boolean loaded;
  final File file;
  final int mode;
  Map map;
  int pendingWrites = 0;
  /** 写文件时使用的锁 */
  final Object lock = new Object();
  final WeakHashMap listeners;
  private static final Object PRESENT = new Object();

  public SharedPrefsImpl(File file, int mode, Map initialContents) {
    this.loaded = false;
    this.file = file;
    this.mode = mode;
    this.map = new HashMap();
    listeners = new WeakHashMap();
  }

  static FileOutputStream createFileStream(File file) {
    FileOutputStream fileOutputStream = null;
    try {
      fileOutputStream =  new FileOutputStream(file);
    }catch (FileNotFoundException e){
      File parent = file.getParentFile();
      if(parent.mkdir()){
        // rwxrwx--x
        FileUtils.setPermissions(parent.getPath(), 505, -1, -1);
        try {
          fileOutputStream = new FileOutputStream(file);
        } catch (FileNotFoundException e2) {
          e2.printStackTrace();
        }
      }
    }
    return fileOutputStream;
  }

  public final void replaceData(Map newMap) {
    synchronized (this) {
      loaded = true;
      if (newMap != null) {
        this.map = newMap;
      }
    }
  }
  public final boolean isLoaded() {
    synchronized (this) {
      return this.loaded;
    }
  }

  @Override
  public final boolean contains(String key) {
    synchronized (this) {
      return this.map.containsKey(key);
    }
  }

  @Override
  public final Editor edit() {
    return new EditorImpl(this);
  }

  @Override
  public final Map getAll() {
    HashMap all;
    synchronized (this) {
      all = new HashMap(this.map);
    }
    return all;
  }

  @Override
  public final boolean getBoolean(String key, boolean defValue) {
    synchronized (this) {
      Boolean value = (Boolean) this.map.get(key);
      if (value != null) {
        defValue = value.booleanValue();
      }
      return defValue;
    }
  }

  @Override
  public final float getFloat(String key, float defValue) {
    synchronized (this) {
      Float value = (Float) this.map.get(key);
      if (value != null) {
        defValue = value.floatValue();
      }
      return defValue;
    }
  }

  @Override
  public final int getInt(String key, int defValue) {
    synchronized (this) {
      Integer value = (Integer) this.map.get(key);
      if (value != null) {
        defValue = value.intValue();
      }
      return defValue;
    }
  }

  @Override
  public final long getLong(String key, long defValue) {
    synchronized (this) {
      Long value = (Long) this.map.get(key);
      if (value != null) {
        defValue = value.longValue();
      }
      return defValue;
    }
  }

  @Override
  public final String getString(String key, String defValue) {
    synchronized (this) {
      String str = (String) this.map.get(key);
      if (str == null) {
        str = defValue;
      }
      return str;
    }
  }

  /**
   * 暂不支持此方法的实现
   */
  @Override
  public Set getStringSet(String key, Set defValues) {
    return null;
  }

  @Override
  public final void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
    synchronized (this) {
      this.listeners.put(listener, PRESENT);
    }
  }

  @Override
  public final void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
    synchronized (this) {
      this.listeners.remove(listener);
    }
  }

}
