/*
 * Ad data filled by Gson from server JSON whose names match these fields. nullInfo gives a
 * placeholder with adId 0 and every other field null. After parsing, only the status and package
 * name can change, through setStatus and setAppPackage.
 */
package com.lorvilix.model.ad.bean;

/**
 * 广告信息, 字段名即广告服务器的JSON名
 */
public class AdInfo {

    /**
     * Boxed, so it is null when the JSON omits it.
     */
    private Integer adId;
    private String appName;
    private String packageName;
    private String url;
    private String icon;
    private String recommend;
    /** 上报给广告服务器的应用状态 */
    private Integer status;

    public static AdInfo nullInfo() {
        AdInfo info = new AdInfo();
        info.adId = 0;
        return info;
    }

    public Integer getAdId() {
        return adId;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }

    public String getRecommend() {
        return recommend;
    }

    public void setAppPackage(String packageName) {
        this.packageName = packageName;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
