/*
 * Server settings; holds only a cache expiry, kept as a string.
 */
package com.lorvilix.model.ad.node;

/**
 * 服务器下发的设置
 */
public class SettingNode {

    private String cacheExpires;

    public String getCacheExpires() {
        return cacheExpires;
    }
}
