/*
 * Top-level request and response tree for ads of type T, with ad, device, append, setting and
 * execution sections, each null until set. AdController caches one per ad type and persists it
 * through Gson, so these fields form the stored JSON. createAdNode only makes a node of the same T
 * and does not attach it, so callers still call setAd.
 */
package com.lorvilix.model.ad.node;

import com.lorvilix.model.ad.bean.AdInfo;

/**
 * 请求与应答的根节点
 */
public class RootNode<T extends AdInfo> {

    private AdNode<T> ad;
    private DeviceNode device;
    private AppendNode append;
    private SettingNode setting;
    private ExecutionNode execution;

    public AdNode<T> createAdNode() {
        return new AdNode<T>();
    }

    public AdNode<T> getAd() {
        return ad;
    }

    public void setAd(AdNode<T> ad) {
        this.ad = ad;
    }

    public DeviceNode getDevice() {
        return device;
    }

    public void setDevice(DeviceNode device) {
        this.device = device;
    }

    public AppendNode getAppend() {
        return append;
    }

    public void setAppend(AppendNode append) {
        this.append = append;
    }

    public SettingNode getSetting() {
        return setting;
    }

    public void setSetting(SettingNode setting) {
        this.setting = setting;
    }

    public ExecutionNode getExecution() {
        return execution;
    }

    public void setExecution(ExecutionNode execution) {
        this.execution = execution;
    }
}
