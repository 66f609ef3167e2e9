/*
 * Persists objects as Gson JSON in a private SharedPreferences file per ad type. A companion key
 * plus ".expires" holds an absolute expiry time in milliseconds, with 0 meaning no expiry.
 */
package com.lorvilix.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lorvilix.constants.Constants;
import com.lorvilix.model.ad.node.SettingNode;

import java.lang.reflect.Type;

/**
 * 一种广告的缓存: 以 JSON 存在应用的 SharedPreferences 中, 可带过期时间
 */
public class AdStorage {

    private static final String settingKey = "setting";
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    AdStorage(Context context, int adType) {
        prefs = context.getSharedPreferences(Constants.storagePrefix + adType, Context.MODE_PRIVATE);
    }

    /**
     * 读缓存, 没有或已过期时返回 null
     */
    public Object readCache(String key, Type type) {
        String json = prefs.getString(key, null);
        long expiresAt = prefs.getLong(key + ".expires", 0L);
        // An entry past its expiry reads as null but is not deleted.
        if (json == null || (expiresAt != 0L && System.currentTimeMillis() > expiresAt)) {
            return null;
        }
        return gson.fromJson(json, type);
    }

    public Object get(String key, Type type) {
        return readCache(key, type);
    }

    /**
     * 写缓存
     *
     * @param expires 有效秒数, 0 为不过期
     */
    public void writeCache(String key, Object value, int expires) {
        // expires is in seconds, e.g. 60 stores now + 60000 ms; zero or a negative value stores 0,
        // which never expires. apply writes to disk asynchronously.
        prefs.edit().putString(key, gson.toJson(value))
                .putLong(key + ".expires", expires > 0 ? System.currentTimeMillis() + expires * 1000L : 0L)
                .apply();
    }

    /**
     * Settings use the fixed key "setting" and never expire.
     */
    public void saveSetting(SettingNode setting) {
        writeCache(settingKey, setting, 0);
    }

    public SettingNode getSetting() {
        return (SettingNode) readCache(settingKey, SettingNode.class);
    }
}
