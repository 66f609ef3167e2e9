package com.lorvilix.model.ad.bean;

public class TableplaqueAdInfo extends AdInfo {

    private Integer showTime;
    private String wifiSwitches;

    public Integer getShowTime() {
        return showTime;
    }

    public String getWifiSwitches() {
        return wifiSwitches;
    }
}
