/*
 * Download record for one app obtained through an ad: its ad type and AdInfo, progress, start and
 * download times, and an install flag that checkAppInstall sets once the install is reported.
 * GlobalInfo stores these by package name.
 */
package com.lorvilix.model;

import com.lorvilix.model.ad.bean.AdInfo;

/**
 * 通过广告下载的应用: 下载进度, 下载时间和是否已安装
 */
public class AppInfo {

    private int adType;
    private AdInfo adInfo;
    private int progress;
    /**
     * Start time passed to the download notification through getBeiginTime.
     */
    private long beiginTime;
    private long downloadTime;
    private boolean install;

    /**
     * adType is fixed at construction; it has no setter.
     */
    public AppInfo(int adType) {
        this.adType = adType;
    }

    public int getAdType() {
        return adType;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getBeiginTime() {
        return beiginTime;
    }

    public void setBeiginTime(long beiginTime) {
        this.beiginTime = beiginTime;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public boolean isInstall() {
        return install;
    }

    public void setInstall(boolean install) {
        this.install = install;
    }
}
