package com.dorvivia.snaillib.apkRun.runtime.wrapper;

import android.app.QueuedWork;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Handler;
import android.os.Looper;

import com.google.android.collect.Maps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public final class EditorImpl implements Editor {
    private SharedPrefsImpl prefs;
    private final Map pending;
    private boolean cleared;

    public EditorImpl(SharedPrefsImpl prefsImpl) {
        prefs = prefsImpl;
        pending = Maps.newHashMap();
        cleared = false;
    }

    private CommitRequest snapshot() {
        CommitRequest request = new CommitRequest();
        synchronized (prefs) {
            if (prefs.pendingWrites > 0) {
                prefs.map = new HashMap(prefs.map);
            }
            request.data = prefs.map;

            prefs.pendingWrites = prefs.pendingWrites + 1;
            boolean hasListeners = prefs.listeners.size() > 0;
            if (hasListeners) {
                request.keysChanged = new ArrayList();
                request.listeners = new HashSet(prefs.listeners.keySet());
            }
            synchronized (this) {
                if (cleared) {
                    if (!prefs.map.isEmpty()) {
                        request.changed = true;
                        prefs.map.clear();
                    }
                    cleared = false;
                }
                for (Entry entry : (Set<Entry>) pending.entrySet()) {
                    String k = (String) entry.getKey();
                    Object v = entry.getValue();
                    if (v == this) {
                        if (prefs.map.containsKey(k)) {
                            prefs.map.remove(k);
                        } else {
                            continue;
                        }
                    } else {
                        if (prefs.map.containsKey(k)) {
                            Object o = prefs.map.get(k);
                            if (o != null && o.equals(v)) {
                                continue;
                            }
                        }
                        prefs.map.put(k, v);
                    }

                    request.changed = true;
                    if (hasListeners) {
                        request.keysChanged.add(k);
                    }
                }

                pending.clear();
            }
        }
        return request;
    }

    @Override
    public void apply() {
        CommitRequest request = snapshot();
        AwaitCommitRunnable awaitCommit = new AwaitCommitRunnable(this, request);
        QueuedWork.addFinisher(awaitCommit);

        PostWriteRunnable postWrite = new PostWriteRunnable(this, awaitCommit);
        Runnable writeToDiskRunnable = new WriteRunnable(prefs, request, postWrite);
        QueuedWork.queue(writeToDiskRunnable, false);
        notifyListeners(request);
    }

    /**
     * Tells the listeners the changed keys on the main thread: at once there, else posted to it.
     */
    private void notifyListeners(final CommitRequest request) {
        if (request.listeners != null && request.keysChanged != null &&
                request.keysChanged.size() != 0 && Looper.myLooper() == Looper.getMainLooper()) {
            for (int i = request.keysChanged.size() - 1; i >= 0; i--) {
                String k = (String) request.keysChanged.get(i);
                for (Object listener : request.listeners) {
                    if (listener != null) {
                        OnSharedPreferenceChangeListener l = (OnSharedPreferenceChangeListener) listener;
                        l.onSharedPreferenceChanged(prefs, k);
                    }
                }
            }
        } else if (request.keysChanged != null && request.keysChanged.size() != 0) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyListeners(request);
                }
            });
        }
    }

    @Override
    public Editor clear() {
        synchronized (this) {
            cleared = true;
        }
        return this;
    }

    @Override
    public boolean commit() {
        CommitRequest request = snapshot();
        Runnable writeToDiskRunnable = new WriteRunnable(prefs, request, null);
        boolean writeHere;
        synchronized (prefs) {
            writeHere = prefs.pendingWrites == 1;
        }
        // 没有其他待写入的请求时直接在当前线程写入
        if (writeHere) {
            writeToDiskRunnable.run();
        } else {
            QueuedWork.queue(writeToDiskRunnable, false);
        }
        try {
            request.latch.await();
        } catch (InterruptedException ignored) {
            return false;
        }

        notifyListeners(request);

        return request.result;
    }

    @Override
    public Editor putBoolean(String key, boolean value) {
        synchronized (this) {
            pending.put(key, value);
        }
        return this;
    }

    @Override
    public Editor putFloat(String key, float value) {
        synchronized (this) {
            pending.put(key, value);
        }
        return this;
    }

    @Override
    public Editor putInt(String key, int value) {
        synchronized (this) {
            pending.put(key, value);
        }
        return this;
    }

    @Override
    public Editor putLong(String key, long value) {
        synchronized (this) {
            pending.put(key, value);
        }
        return this;
    }

    @Override
    public Editor putString(String key, String value) {
        synchronized (this) {
            pending.put(key, value);
        }
        return this;
    }

    /**
     * 暂不支持此方法的实现
     */
    @Override
    public Editor putStringSet(String key, Set values) {
        return null;
    }

    @Override
    public Editor remove(String key) {
        synchronized (this) {
            pending.put(key, this);
        }
        return this;
    }


}
