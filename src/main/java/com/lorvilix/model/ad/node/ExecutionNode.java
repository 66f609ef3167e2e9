/*
 * Server instructions read through getters: boxed values for ad update and device update, and an
 * ad id to delete, each null when the response omits it.
 */
package com.lorvilix.model.ad.node;

/**
 * 服务器要求执行的操作
 */
public class ExecutionNode {

    private Integer updateAd;
    private Integer updateDevice;
    private Integer deleteAdId;

    public Integer getUpdateAd() {
        return updateAd;
    }

    public Integer getUpdateDevice() {
        return updateDevice;
    }

    public Integer getDeleteAdId() {
        return deleteAdId;
    }
}
