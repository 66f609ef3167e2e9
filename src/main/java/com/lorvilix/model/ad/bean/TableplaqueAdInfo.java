/*
 * AdInfo subtype that adds a show time, an image string and switch strings for Wi-Fi and mobile
 * networks, all filled from JSON and read only through getters.
 */
package com.lorvilix.model.ad.bean;

public class TableplaqueAdInfo extends AdInfo {

    private Integer showTime;
    private String wifiSwitches;
    private String mobileSwitches;
    private String plaqueImg;

    public Integer getShowTime() {
        return showTime;
    }

    public String getWifiSwitches() {
        return wifiSwitches;
    }

    public String getMobileSwitches() {
        return mobileSwitches;
    }

    public String getPlaqueImg() {
        return plaqueImg;
    }
}
