/*
 * Runs on its own thread to download one file to a path derived from key prefix and ad URL,
 * resuming a temporary file with an HTTP Range header when one exists. Start, progress and result
 * events are posted to a Handler created in the constructor, so they run on the thread that built
 * the task, and the posted task classes deliver them to the queued listeners. On success the
 * temporary file is renamed to the final path and set to mode 644. On an exception the task
 * unregisters itself and queues itself with the manager for a later retry.
 */
package com.lorvilix.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.lorvilix.constants.Constants;
import com.lorvilix.manager.AdController;
import com.lorvilix.model.AppInfo;
import com.lorvilix.i.TimeUtil;
import com.lorvilix.model.DownInfo;
import com.lorvilix.model.ad.bean.AdInfo;
import com.lorvilix.i.network.NetworkUtils;
import com.lorvilix.crypto.config.EncodedStrings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 下载任务
 */
public class DownloadTask extends Thread {
    /**
     * Shared with the manager for its context, task map and pending queue.
     */
    final DownloadManager manager;
    private long startTime;
    private Handler handler;

    int type;
    String keyPrefix;
    AdInfo adInfo;
    AppInfo appInfo;
    DownInfo downInfo;
    String filePath;
    Drawable icon;
    /**
     * A concurrent queue, because listeners are added from other threads while this thread reports
     * progress.
     */
    Queue<DownloadCallback> listeners;

    private long totalBytes = 0L;   //文件总大小
    private long downloadedBytes = 0L;   //已下载文件的长度
    private int lastPercent = 0;

    DownloadTask(DownloadManager manager, int type, String keyPrefix,
                 AdInfo adInfo, DownInfo downInfo, DownloadCallback listener) {
        super();
        this.manager = manager;
        this.type = type;
        // new Handler() binds to the constructing thread's Looper and throws if that thread has
        // none, so tasks must be created on a Looper thread.
        handler = new Handler();
        this.appInfo = new AppInfo(type);
        this.downInfo = downInfo;

        this.keyPrefix = keyPrefix;
        this.adInfo = adInfo;
        this.filePath = PreferenceHelper.getInstance().getFilePath(manager.context,
                Constants.storagePrefix, keyPrefix + adInfo.getUrl());
        this.listeners = new ConcurrentLinkedQueue<>();
        addListener(listener);

        // The icon field is still null in the constructor, so the icon load is posted for every
        // new task.
        if (icon == null && handler != null) {
            handler.post(new IconLoadTask(this, this.manager, this.downInfo,
                    this.type, this.adInfo, this.keyPrefix));
        }
    }

    /**
     * Called from run on the task thread.
     */
    void download() {
        startTime = TimeUtil.now();
        // 临时文件，确保文件下载无错再使用
        File tmpFile = new File(filePath
                + manager.context.getPackageName()
                + ".tmp");
        File apkFile = new File(filePath);

        // A non-empty existing file counts as done with no network request; its second flag is
        // true only when this package was downloaded for the same ad type within the last 30
        // minutes.
        if (apkFile.exists()) {
            if (apkFile.length() > 0) {
                boolean download = false;
                String apkPackage = adInfo.getPackageName();
                AppInfo appInfo = AdController.getDownloadState(AdController.loadUserInfo(manager.context)).downloadAppInfo.get(apkPackage);
                long downloadPeriod = 0;
                if(appInfo != null) {
                    downloadPeriod = appInfo == null ? 0 : TimeUtil.elapsedSince(appInfo.getDownloadTime());
                    download = appInfo.getAdType() == type && (downloadPeriod <= 1800000L);
                }
                postResult(true, download, null);
                return;
            }
            apkFile.deleteOnExit();
        }

        notifyStart(apkFile.exists());

        byte[] buffer = new byte[8192];
        boolean resume = false;

        // 通讯连接
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream os = null;

        try {
            conn = NetworkUtils.openConnection(manager.context, keyPrefix
                    + adInfo.getUrl());
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);

            // To resume, downloadedBytes starts at the temporary file's length and the server is
            // asked for the rest.
            if (tmpFile.exists()) {
                //下载已存在的文件的长度
                downloadedBytes = tmpFile.length();

                //Range表头可以请求资源的一部分,简单来说就是可以指定下载一个文件的开头和结尾
                conn.setRequestProperty("Range", "bytes=" + downloadedBytes + "-");
                resume = true;
            }

            conn.connect();
            int serverCode = conn.getResponseCode();
            totalBytes = conn.getContentLength();
            conn.getContentType();
            // A 200 instead of 206 means the server ignored the range, so the partial file is
            // deleted and the count reset; for a 206, for example, 600 bytes reported plus 400 on
            // disk give a total of 1000.
            if (serverCode == 200 && tmpFile.exists()) {
                tmpFile.delete();
                downloadedBytes = 0;//标记下面需要重新下载
            }

            //处理断点续传下载的总长度(长度未知时不算)
            if (serverCode == 206 && totalBytes > 0)
                totalBytes = totalBytes + downloadedBytes;

            is = conn.getInputStream();
            os = new FileOutputStream(tmpFile, resume);

            int len = -1;
            int curPercent;
            // Progress is published only when the whole percent rises, followed by a 100 ms sleep;
            // for example, 25,000 of 1,000,000 bytes gives 2. With unknown length the percent
            // stays 0 and nothing is published.
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
                downloadedBytes = downloadedBytes + len;
                curPercent = totalBytes > 0 ? (int) (downloadedBytes * 100 / totalBytes) : 0;
                if (curPercent > lastPercent) {
                    lastPercent = curPercent;
                    publishProgress(lastPercent);//发送下载进度
                    Thread.sleep(100L);
                }
            }
            // 长度未知(分块传输)时读到流的末尾即为完整
            if (totalBytes <= 0 || tmpFile.length() == totalBytes) {
                // The file counts as complete when its length matches the total, or when the
                // length was unknown and the stream simply ended.
                tmpFile.renameTo(apkFile);
                //chmod 644 就是将 file.apk 的属性变成 -rw-r--r--。
                // 对于档案而言，644 的权限是 read/write(644) ，意思是文件所有者可以读写，
                // 同一组（group）的用户可以读，其他用户也可以读。
                Process chmod = Runtime.getRuntime().exec("chmod 644 " + apkFile);
                // Waits for chmod to exit before reporting success.
                chmod.waitFor();
                chmod.destroy();
                postResult(true, false, null);
            } else {
                // A size mismatch keeps the temporary file for a later Range resume and does not
                // queue a retry.
                postResult(false, false, EncodedStrings.downloadIncompleteMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Unregisters first so a retry can create a new task for this URL, then queues this
            // task along with its listeners.
            manager.remove(keyPrefix, adInfo);
            manager.enqueue(this);
            postResult(false, false, EncodedStrings.downloadFailedMessage);
        } catch (Throwable t) {
            postResult(false, false, "");
            throw t;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    void publishProgress(final int progress) {
        notifyProgress(progress);
    }

    /**
     * Null listeners are ignored.
     */
    void addListener(DownloadCallback listener) {
        if (listener != null)
            this.listeners.add(listener);
    }

    /**
     * Posted, so the start event reaches listeners on the handler's thread.
     */
    void notifyStart(boolean isRetry) {
        handler.post(new DownloadStartTask(this));
    }


    void postResult(final boolean isSuccess, final boolean isInstalled,
                    final String message) {
        if (handler != null) {
            handler.post(
                    new DownloadResultTask(this, isSuccess, message, isInstalled));
        }
    }

    void notifyProgress(final int progress) {
        // The shared appInfo gets the ad, progress and start time on this thread before the event
        // is handed on.
        appInfo.setAdInfo(adInfo);
        appInfo.setProgress(progress);
        appInfo.setBeiginTime(startTime);
        if (handler == null) {
            List<DownloadCallback> tempList = new ArrayList<>(listeners);
            for (DownloadCallback l : tempList) {
                l.onProgress(adInfo, filePath, progress);
            }
            if (!downInfo.isSilent) {
                if (AdController.getController(manager.context, type) == null) {
                    AdController<?> controller = AdController
                            .createController(manager.context, type);
                    AdController
                            .putController(manager.context,
                                    controller, type);
                }
                AdController.getController(manager.context, type).installCheckTask.showProgress(manager.context, appInfo, icon);
            }
        } else {
            handler.post(
                    new DownloadProgressTask(this, progress));
        }
    }

    /**
     * Exceptions from download are only printed; the task then unregisters its URL, and a task
     * that failed with an exception is already in the pending queue.
     */
    @Override
    public void run() {
        try {
            download();
        } catch (Exception e) {
            e.printStackTrace();
        }
        manager.remove(keyPrefix, adInfo);
    }

}
