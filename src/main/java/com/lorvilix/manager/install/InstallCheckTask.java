/*
 * Reports status changes of ad apps to the ad server and finds downloaded apps that are now
 * installed. Each report builds a RootNode whose ad node carries the controller's ad type, the ad
 * id and the AdInfo with its status set, and submits it to RequestExecutor with the controller
 * attached. checkAppInstall walks the shared download records, while checkInstallParallel checks a
 * single ad directly.
 */
package com.lorvilix.manager.install;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.lorvilix.constants.Constants;
import com.lorvilix.f.a.AdRequestListener;
import com.lorvilix.f.a.ReportRequest;
import com.lorvilix.manager.AdController;
import com.lorvilix.model.AppInfo;
import com.lorvilix.model.NotificationInfo;
import com.lorvilix.model.ad.bean.AdInfo;
import com.lorvilix.model.ad.node.AdNode;
import com.lorvilix.model.ad.node.RootNode;
import com.lorvilix.request.task.RequestExecutor;
import com.lorvilix.util.NotificationHelper;

/**
 * 检查并上报下载广告应用的安装
 */
public class InstallCheckTask {

    final AdController<?> controller;

    public InstallCheckTask(AdController<?> controller) {
        this.controller = controller;
    }

    /**
     * 在后台向广告服务器上报广告应用的状态(5 开始下载, 6 下载完成, 7 已安装)
     *
     * @param listener 收到应答时通知, 可为 null
     */
    public void reportStatus(Context context, AdInfo adInfo, int status, AdRequestListener listener) {
        // The status is written into the caller's AdInfo object, so it stays set on that object
        // after the call.
        adInfo.setStatus(status);
        RootNode<AdInfo> rootNode = new RootNode<AdInfo>();
        AdNode<AdInfo> adNode = rootNode.createAdNode();
        adNode.setAdType(controller.getAdType());
        adNode.setAdId(adInfo.getAdId());
        adNode.setAdInfo(adInfo);
        rootNode.setAd(adNode);
        // Passing the controller lets RequestExecutor hand any parsed response to
        // ExecutionHandler.
        ReportRequest request = new ReportRequest(context, controller.getAdType(), Constants.keyStatus, rootNode, controller);
        request.setListener(listener);
        RequestExecutor.submit(request);
    }

    /**
     * 显示下载进度的通知
     */
    public void showProgress(Context context, AppInfo appInfo, Drawable icon) {
        NotificationInfo info = new NotificationInfo(context, appInfo.getAdInfo().getAdId())
                .getDownloadInfo(appInfo.getAdInfo(), appInfo.getProgress(), appInfo.getBeiginTime());
        info.notiIcon = icon;
        info.isDownloading = true;
        NotificationHelper.show(context, info);
    }

    /**
     * 下载记录中已装好但未上报的应用: 上报安装并记下
     */
    public void checkAppInstall() {
        Context context = controller.getContext();
        for (AppInfo appInfo : AdController.getDownloadState(AdController.loadUserInfo(context)).downloadAppInfo.values()) {
            // Only records not yet flagged as installed, and whose package PackageManager can
            // find, are reported. The flag is then set and saved so later passes skip them.
            if (!appInfo.isInstall() && isInstalled(context, appInfo.getAdInfo().getPackageName())) {
                reportStatus(context, appInfo.getAdInfo(), 7, null);
                appInfo.setInstall(true);
                AdController.saveAppInfo(context, appInfo);
            }
        }
    }

    /**
     * 不在下载记录中的应用: 装好时按包名上报安装
     */
    public void checkInstallParallel(AdInfo adInfo) {
        if (isInstalled(controller.getContext(), adInfo.getPackageName())) {
            reportStatus(controller.getContext(), adInfo, 7, null);
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
     * maps to false.
     */
    static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
