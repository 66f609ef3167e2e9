/*
 * Holds the fields of one notification (intent, flag, id, time, texts, icon, ad ids) and builds
 * three kinds of notification from an AdInfo: a recommendation, a download-progress update and a
 * download-complete notice. Each builder is an instance method that borrows only this object's
 * context and returns a new object, leaving the receiver unchanged. Ids keep the kinds apart:
 * recommendations use the ad id plus 9999459, while progress and complete notices share 90000 plus
 * the ad id for the same ad.
 */
package com.lorvilix.model;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.lorvilix.crypto.config.EncodedStrings;
import com.lorvilix.i.AppLauncher;
import com.lorvilix.i.TimeUtil;
import com.lorvilix.model.ad.bean.AdInfo;

public class NotificationInfo
{

	public Intent    notiIntent;
	public int       notiFlag;
	public int       notiId;
	
	public long      notiTime;
	public int key;
	public Context context;
    public String notiContent;
    public String pushContent;
    public String notiTitle;
    public int pushIcon = -1;
    public Drawable notiIcon;
    
    public int adId;
    public int adType;
    
    public boolean isDownloading = false;
	
	/**
	 * Defaults are an empty intent, the auto-cancel flag, an id equal to key and the current time;
	 * each builder below overwrites the ones it needs.
	 */
	public NotificationInfo(Context context,int key) {
		this.key = key;
		this.context = context;
		notiIntent = new Intent();
		notiFlag = Notification.FLAG_AUTO_CANCEL;
		notiId = key;
		notiTime = TimeUtil.currentTimeMillis();
	}
	
	/**
	 * 得到推荐信息
	 */
    public NotificationInfo getAdInfo(AdInfo info,Intent intent, int notiFlag)
    {
        // Example: ad id 12 gives key 9999471, and the same value is set again as notiId a few
        // lines below.
        NotificationInfo notificationInfo = new NotificationInfo(context,info.getAdId() + 9999459);
        notificationInfo.pushContent = info.getRecommend();
        notificationInfo.notiContent = info.getRecommend();
        notificationInfo.notiTitle = info.getAppName();
        notificationInfo.notiFlag = notiFlag;
        notificationInfo.notiIntent = intent;
        notificationInfo.notiId = info.getAdId() + 9999459;
        notificationInfo.notiTime = TimeUtil.currentTimeMillis();

        return notificationInfo;
    }
    
    /**
     * 得到下载进度通知
     */
    public NotificationInfo getDownloadInfo(AdInfo info, int progress, long notiTime)
    {
        // The key here is the raw ad id, but notiId is set below to 90000 plus the ad id, so the
        // two differ; e.g. ad 12 gives key 12 and id 90012.
        NotificationInfo notificationInfo = new NotificationInfo(context,info.getAdId());
        notificationInfo.pushContent = EncodedStrings.downloadingText + info.getAppName();
        notificationInfo.notiTitle = info.getAppName();
        // Shows the percentage, e.g. progress 45 gives the downloading text followed by "45%";
        // notiTime comes from the caller, so successive updates can keep one timestamp.
        notificationInfo.notiContent = EncodedStrings.downloadingText + progress + "%";

        notificationInfo.notiFlag = Notification.FLAG_AUTO_CANCEL;
        notificationInfo.notiId = 90000 + info.getAdId();
        notificationInfo.notiTime = notiTime;

        return notificationInfo;
    }
    
    /**
     * 得到下载完成通知
     */
    public NotificationInfo getDownloadOkInfo(AdInfo info, int notiFlag, String packageName)
    {
        // notiTime keeps its construction time here, unlike getDownloadInfo, which takes it from
        // the caller.
        NotificationInfo notificationInfo = new NotificationInfo(context,info.getAdId());
        notificationInfo.pushContent = info.getAppName() + EncodedStrings.downloadCompleteText;
        notificationInfo.notiTitle = info.getAppName();
        notificationInfo.notiContent = EncodedStrings.downloadCompleteText;

        notificationInfo.notiFlag = notiFlag;
        // The tap intent launches the installed package by name through AppLauncher rather than
        // using an intent passed in.
        notificationInfo.notiIntent = AppLauncher.createLaunchIntent(context, packageName);
        notificationInfo.notiId = 90000 + info.getAdId();

        return notificationInfo;
    }

}
