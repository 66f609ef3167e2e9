/*
 * Loads the ad's icon through the shared ImageLoader, keyed by prefix plus icon, into the app
 * cache directory, and stores it on the DownloadTask. The progress and result tasks read the icon
 * from there for their notifications. Silent downloads and ads without an icon load nothing, and
 * the task's icon stays as it was.
 */
package com.lorvilix.util;

import android.graphics.drawable.Drawable;

import com.lorvilix.i.image.ImageLoadCallback;
import com.lorvilix.i.image.ImageLoader;
import com.lorvilix.model.DownInfo;
import com.lorvilix.model.ad.bean.AdInfo;

/**
 * 加载广告的图标, 用在下载通知上
 */
class IconLoadTask implements Runnable, ImageLoadCallback {

    private final DownloadTask task;
    private final DownloadManager manager;
    private final DownInfo downInfo;
    private final AdInfo adInfo;
    private final String keyPrefix;

    IconLoadTask(DownloadTask task, DownloadManager manager, DownInfo downInfo, int type, AdInfo adInfo, String keyPrefix) {
        this.task = task;
        this.manager = manager;
        this.downInfo = downInfo;
        this.adInfo = adInfo;
        this.keyPrefix = keyPrefix;
    }

    @Override
    public void run() {
        if (!downInfo.isSilent && adInfo.getIcon() != null) {
            ImageLoader.getInstance().loadImage(manager.context, manager.context.getCacheDir().getPath(),
                    keyPrefix + adInfo.getIcon(), this);
        }
    }

    @Override
    public void onDrawableLoaded(Drawable drawable, String path) {
        // Notifications built before this callback arrives use whatever icon the task held at that
        // time.
        task.icon = drawable;
    }
}
