/*
 * Keeps one DownloadTask per download URL, keyed by key prefix plus ad URL, and a queue of failed
 * tasks waiting for a retry. startDownload either attaches the new listener to a running task, or
 * creates, registers and starts a new one and may then report a status through the controller's
 * install check task. Tasks remove themselves from the map when they end. A task that fails with
 * an exception also queues itself, so retryPending can restart it with its remaining listeners.
 */
package com.lorvilix.util;

import android.content.Context;

import com.lorvilix.manager.AdController;
import com.lorvilix.manager.install.InstallCheckTask;
import com.lorvilix.model.AppInfo;
import com.lorvilix.i.TimeUtil;
import com.lorvilix.model.DownInfo;
import com.lorvilix.model.ad.bean.AdInfo;
import com.lorvilix.crypto.config.EncodedStrings;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 下载管理类
 */
public class DownloadManager {
    static volatile DownloadManager instance;
    private final String cacheKeyPrefix = EncodedStrings.downloadCacheKeyPrefix;
    Context context;
    private Map<String, DownloadTask> downloadTasks;
    private ConcurrentLinkedQueue<DownloadTask> pendingQueue;

    private DownloadManager(Context context) {
        downloadTasks = new ConcurrentHashMap<>();
        pendingQueue = new ConcurrentLinkedQueue<>();
        this.context = context;
    }

    /**
     * Double-checked singleton; the context from the first call is kept for all later calls.
     */
    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 入队
     *
     * @param task
     */
    void enqueue(DownloadTask task) {
        // DownloadTask does not override equals, so this compares identity and a task is queued at
        // most once.
        if (!pendingQueue.contains(task))
            pendingQueue.add(task);
    }

    public DownloadTask getTask(String keyPrefix, AdInfo adInfo) {
        return downloadTasks.get(keyPrefix + adInfo.getUrl());
    }

    /**
     * 下载挂起的任务
     */
    public void retryPending() {
        // Drains the queue and marks each DownInfo as a retry so no status is reported again. The
        // old task's first listener goes to the new start, and the rest are copied onto whatever
        // task is now registered for that URL, whether new or already running.
        for (DownloadTask t = pendingQueue.poll(); t != null; t = pendingQueue.poll()) {
            t.downInfo.isRetryTask = true;
            startDownload(t.type, t.keyPrefix, t.adInfo, t.downInfo, t.listeners.poll());
            DownloadTask retry = getTask(t.keyPrefix, t.adInfo);
            if (retry != null)
                retry.listeners.addAll(t.listeners);
        }
    }

    public void start(int type, String keyPrefix, AdInfo adInfo, DownloadCallback listener) {
        startDownload(type, keyPrefix, adInfo, new DownInfo(), listener);
    }

    public void startDownload(int type, String keyPrefix, AdInfo adInfo, DownInfo downInfo, DownloadCallback listener) {

        DownloadTask task = getTask(keyPrefix, adInfo);
        if (task == null) {
            task = new DownloadTask(this, type, keyPrefix, adInfo, downInfo, listener);
            downloadTasks.put(keyPrefix + adInfo.getUrl(), task);
            // The thread starts before the status check below runs.
            task.start();   //开始下载
            // For type 1, a notification is updated with an id offset from the ad id, giving each
            // ad its own id.
            if (type == 1) {
                NotificationHelper.update(context, 9999459 + adInfo.getAdId());
            }

            InstallCheckTask checkTask = AdController.getController(context, type).installCheckTask;

            if (checkTask != null) {
                boolean isRetryTask = downInfo.isRetryTask;
                task.downInfo.startDownload = downInfo.startDownload;
                // An ad of the same type and id still waiting in the pending queue also counts as
                // a retry.
                for (DownloadTask downloadTask : pendingQueue) {
                    if (downloadTask.type == type && downloadTask.adInfo.getAdId().intValue() == adInfo.getAdId().intValue()) {
                        isRetryTask = true;
                    }
                }
                if (!isRetryTask) {
                    String apkPackage = adInfo.getPackageName();
                    AppInfo appInfo = AdController.getDownloadState(AdController.loadUserInfo(context)).downloadAppInfo.get(apkPackage);
                    long downloadPeriod = 0;//记录当前事件距离上次下载完成事件的间隔毫秒数
                    if(appInfo != null) {
                        downloadPeriod = appInfo == null ? 0 : TimeUtil.elapsedSince(appInfo.getDownloadTime());
                    }
                    // The status is reported, and startDownload set, unless this package was
                    // downloaded for the same ad type within the last 1,800,000 ms (30 minutes);
                    // for example, 10 minutes ago with a matching type skips the report, and 40
                    // minutes ago reports it.
                    boolean download = appInfo!=null && appInfo.getAdType() == type && (downloadPeriod <= 1800000L);
                    if (!download) {
                        task.downInfo.startDownload = true;
                        checkTask.reportStatus(context, adInfo, 5, null);
                    }
                }
            }
        } else {
            // For an existing task only the listener is added; this call's type and DownInfo are
            // ignored.
            task.addListener(listener);
        }

    }

    /**
     * Frees the URL so a later call can create a new task for it.
     */
    public void remove(String keyPrefix, AdInfo adInfo) {
        downloadTasks.remove(keyPrefix + adInfo.getUrl());
    }
}
