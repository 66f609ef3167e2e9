/*
 * Runnable that tells each listener of a DownloadTask that its ad's download has started,
 * iterating over a copy of the listener list.
 */
package com.lorvilix.util;

import java.util.ArrayList;

/**
 * 在主线程通知下载开始
 */
class DownloadStartTask implements Runnable {

    private final DownloadTask task;

    DownloadStartTask(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        for (DownloadCallback l : new ArrayList<DownloadCallback>(task.listeners)) {
            l.onStart(task.adInfo);
        }
    }
}
