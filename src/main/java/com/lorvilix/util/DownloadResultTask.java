/*
 * Finishes a download on the main thread, and every listener gets the result first. A failure only
 * cancels the ad's notification. A success shows a download-complete notification unless the
 * download is silent, and, unless the same ad was recently downloaded, saves the app record with
 * the current time and reports status 6 when startDownload is set.
 */
package com.lorvilix.util;

import android.app.Notification;
import android.content.Context;

import com.lorvilix.i.TimeUtil;
import com.lorvilix.manager.AdController;
import com.lorvilix.model.NotificationInfo;

import java.util.ArrayList;

/**
 * 在主线程处理下载结果: 通知回调, 下载完成的通知, 下载记录和上报
 */
class DownloadResultTask implements Runnable {

    private final DownloadTask task;
    private final boolean isSuccess;
    private final String message;
    /** 同类广告刚下载过(记录未过期), 不再记录和上报 */
    private final boolean isInstalled;

    DownloadResultTask(DownloadTask task, boolean isSuccess, String message, boolean isInstalled) {
        this.task = task;
        this.isSuccess = isSuccess;
        this.message = message;
        this.isInstalled = isInstalled;
    }

    @Override
    public void run() {
        Context context = task.manager.context;
        for (DownloadCallback l : new ArrayList<DownloadCallback>(task.listeners)) {
            l.onResult(task.adInfo, task.filePath, isSuccess, message);
        }
        // Notification ids are 90000 plus the ad id, so ad 17 uses 90017; cancelling or replacing
        // that ad's notification needs the same id.
        int notiId = 90000 + task.adInfo.getAdId();
        if (!isSuccess) {
            NotificationHelper.update(context, notiId);
            return;
        }
        if (!task.downInfo.isSilent) {
            NotificationInfo info = new NotificationInfo(context, notiId)
                    .getDownloadOkInfo(task.adInfo, Notification.FLAG_AUTO_CANCEL, task.adInfo.getPackageName());
            info.notiIcon = task.icon;
            NotificationHelper.show(context, info);
        }
        if (!isInstalled) {
            // The ad info and download time are set before saving, so the stored record describes
            // this download.
            task.appInfo.setAdInfo(task.adInfo);
            task.appInfo.setDownloadTime(TimeUtil.now());
            AdController.saveAppInfo(context, task.appInfo);
            if (task.downInfo.startDownload) {
                // 6: 下载完成
                AdController.getController(context, task.type).installCheckTask.reportStatus(context, task.adInfo, 6, null);
            }
        }
    }
}
