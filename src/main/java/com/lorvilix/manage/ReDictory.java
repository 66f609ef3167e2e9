/*
 * Requests pages of app-wall ads (ad type 5) and reports clicks; each one is a ReportRequest run
 * in the background by RequestExecutor. init must run first, because it sets the application
 * context and the type-5 AdStorage that requestAds writes to. The source given to the latest
 * requestAds call is kept and reused as the show style of later click reports.
 */
package com.lorvilix.manage;

import android.content.Context;

import com.lorvilix.constants.Constants;
import com.lorvilix.crypto.config.EncodedStrings;
import com.lorvilix.f.a.AdRequest;
import com.lorvilix.f.a.AdRequestListener;
import com.lorvilix.f.a.ReportRequest;
import com.lorvilix.manager.AdManager;
import com.lorvilix.manager.AdStorage;
import com.lorvilix.model.ad.bean.AppWallAdInfo;
import com.lorvilix.model.ad.node.AdNode;
import com.lorvilix.model.ad.node.RootNode;
import com.lorvilix.request.task.RequestExecutor;

/**
 * 应用墙(广告类型 5)的请求: 按页请求广告, 记下下一页的页码, 上报点击
 */
public class ReDictory {

    private static ReDictory instance;
    public Context context;
    /** 应用墙的缓存, 下一页的页码存在 EncodedStrings.pageIndexKey 下 */
    public AdStorage cache;
    private int source;

    public static synchronized ReDictory getInstance() {
        if (instance == null) {
            instance = new ReDictory();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        this.cache = AdManager.getAdStorage(context, 5);
    }

    /**
     * 在后台请求一页广告
     *
     * @param page   页码, 从 0 起, 作为 lastAdId 发给服务器
     * @param source 展示广告的来源(应用墙界面为 0), 点击时一起上报
     */
    public void requestAds(final int page, int source, final AdRequestListener listener) {
        // The source is stored before the request is sent, so getClickSource and recordClick
        // report the source of the most recent page request.
        this.source = source;
        RootNode<AppWallAdInfo> root = createRootNode(source);
        root.getAd().setLastAdId(page);
        ReportRequest request = new ReportRequest(context, 5, Constants.keyConfig, root, null);
        request.setListener(new AdRequestListener() {
            @Override
            public void onResult(AdRequest result, RootNode<?> rootNode, RootNode<?> responseNode) {
                // On a 200 response with a parsed body, the next page number is cached without
                // expiry, e.g. page 2 stores 3. The caller's listener is notified in every case,
                // after that write.
                if (result.responseCode == 200 && responseNode != null) {
                    cache.writeCache(EncodedStrings.pageIndexKey, page + 1, 0);
                }
                listener.onResult(result, rootNode, responseNode);
            }
        });
        RequestExecutor.submit(request);
    }

    /**
     * Each request carries a fresh root whose ad node has type 5 and the source as its show style.
     */
    private RootNode<AppWallAdInfo> createRootNode(int source) {
        RootNode<AppWallAdInfo> root = new RootNode<AppWallAdInfo>();
        AdNode<AppWallAdInfo> ad = root.createAdNode();
        ad.setAdType(5);
        ad.setShowStyle(source);
        root.setAd(ad);
        return root;
    }

    public int getClickSource() {
        return source;
    }

    public int getReportTag() {
        return getClickSource();
    }

    /**
     * 把一次点击上报给广告服务器
     */
    public void recordClick(AppWallAdInfo adInfo) {
        RootNode<AppWallAdInfo> root = createRootNode(source);
        root.getAd().setAdId(adInfo.getAdId());
        RequestExecutor.submit(new ReportRequest(context, 5, Constants.keyStatus, root, null));
    }

    public void onAdClick(AppWallAdInfo adInfo) {
        recordClick(adInfo);
    }
}
