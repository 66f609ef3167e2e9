/*
 * Runnable that hands one progress value to every listener of a DownloadTask. Unless the download
 * is silent, it also refreshes the progress notification through the install-check task of the
 * controller for the task's type.
 */
package com.lorvilix.util;

import com.lorvilix.manager.AdController;

import java.util.ArrayList;

/**
 * 在主线程通知下载进度并更新进度通知
 */
class DownloadProgressTask implements Runnable {

    private final DownloadTask task;
    private final int progress;

    DownloadProgressTask(DownloadTask task, int progress) {
        this.task = task;
        this.progress = progress;
    }

    @Override
    public void run() {
        // Iterating over a copy lets a listener add or remove listeners during its callback.
        for (DownloadCallback l : new ArrayList<DownloadCallback>(task.listeners)) {
            l.onProgress(task.adInfo, task.filePath, progress);
        }
        if (!task.downInfo.isSilent) {
            AdController.getController(task.manager.context, task.type).installCheckTask
                    .showProgress(task.manager.context, task.appInfo, task.icon);
        }
    }
}
