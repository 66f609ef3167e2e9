/*
 * Device description in public fields; AdController builds it through AdRequestFactory and caches
 * it in the root node.
 */
package com.lorvilix.model.ad.node;

/**
 * 设备信息
 */
public class DeviceNode {

    public String appKey;
    public String packageName;
    public String model;
    public String osVersion;
    public Integer networkType;
    public String screen;

    public String getAppKey() {
        return appKey;
    }
}
