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
      if(!parent.mkdir()){
        Object[] arrayOfObject4 = new Object[1];
        arrayOfObject4[0] = file.toString();
      }else{
        // rwxrwx--x
        FileUtils.setPermissions(parent.getPath(), 505, -1, -1);
        try {
          fileOutputStream = new FileOutputStream(file);
        } catch (FileNotFoundException e2) {
          Object[] arrayOfObject5 = new Object[1];
          arrayOfObject5[0] = file.toString();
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
  public final boolean contains(String paramString) {
    synchronized (this) {
      return this.map.containsKey(paramString);
    }
  }

  @Override
  public final Editor edit() {
    return new EditorImpl(this);
  }

  @Override
  public final Map getAll() {
    HashMap localHashMap;
    synchronized (this) {
      localHashMap = new HashMap(this.map);
    }
    return localHashMap;
  }

  @Override
  public final boolean getBoolean(String key, boolean paramBoolean) {
    synchronized (this) {
      Boolean localBoolean = (Boolean) this.map.get(key);
      if (localBoolean != null) {
        paramBoolean = localBoolean.booleanValue();
      }
      return paramBoolean;
    }
  }

  @Override
  public final float getFloat(String key, float defValue) {
    synchronized (this) {
      Float localFloat = (Float) this.map.get(key);
      if (localFloat != null) {
        defValue = localFloat.floatValue();
      }
      return defValue;
    }
  }

  @Override
  public final int getInt(String key, int paramInt) {
    synchronized (this) {
      Integer localInteger = (Integer) this.map.get(key);
      if (localInteger != null) {
        paramInt = localInteger.intValue();
      }
      return paramInt;
    }
  }

  @Override
  public final long getLong(String key, long paramLong) {
    synchronized (this) {
      Long localLong = (Long) this.map.get(key);
      if (localLong != null) {
        paramLong = localLong.longValue();
      }
      return paramLong;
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
  public final void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener paramOnSharedPreferenceChangeListener) {
    synchronized (this) {
      this.listeners.put(paramOnSharedPreferenceChangeListener, PRESENT);
      return;
    }
  }

  @Override
  public final void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener paramOnSharedPreferenceChangeListener) {
    synchronized (this) {
      this.listeners.remove(paramOnSharedPreferenceChangeListener);
      return;
    }
  }

}
