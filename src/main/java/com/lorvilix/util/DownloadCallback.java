/*
 * Receives the start, progress and final result of downloading an ad's file, together with the
 * local file path.
 */
package com.lorvilix.util;

import com.lorvilix.model.ad.bean.AdInfo;

/**
 * 下载的回调, 在主线程调用
 */
public interface DownloadCallback {

    void onStart(AdInfo adInfo);

    void onProgress(AdInfo adInfo, String filePath, int progress);

    /**
     * @param message 失败时的提示
     */
    void onResult(AdInfo adInfo, String filePath, boolean isSuccess, String message);
}
