/*
 * Fetches one page of app-wall ads through the ReDictory singleton and reports to the caller's
 * Handler. It sends message 401 carrying the filtered ad list, or an empty message 402 when the
 * code is not 200, any node on the path to the ad list is null, or filtering leaves nothing.
 */
package com.lorvilix.service;

import android.content.Context;
import android.os.Handler;

import com.lorvilix.f.a.AdRequest;
import com.lorvilix.f.a.AdRequestListener;
import com.lorvilix.helper.AdListHelper;
import com.lorvilix.manage.ReDictory;
import com.lorvilix.model.ad.bean.AppWallAdInfo;
import com.lorvilix.model.ad.node.RootNode;

import java.util.List;

/**
 * 嵌入式应用墙列表的数据: 请求一页广告, 结果以消息 401(广告列表) / 402(失败或没有广告)交给 handler
 */
public class AppWallService {

    private static AppWallService instance;

    /**
     * ReDictory is initialised with the context on every call, even when the instance already
     * exists; the lazy creation is guarded by the class lock.
     */
    public static synchronized AppWallService getInstance(Context context) {
        ReDictory.getInstance().init(context);
        if (instance == null) {
            instance = new AppWallService();
        }
        return instance;
    }

    /**
     * @param page 页码, 从 1 起
     */
    public void loadAds(int sourceType, int positionId, int page, final Handler handler) {
        // Callers count pages from 1 but ReDictory takes a 0-based index, so page 1 is requested
        // as 0.
        ReDictory.getInstance().requestAds(page - 1, sourceType, new AdRequestListener() {
            @Override
            public void onResult(AdRequest request, RootNode<?> rootNode, RootNode<?> responseNode) {
                List<AppWallAdInfo> ads = null;
                if (request.responseCode == 200 && responseNode != null && responseNode.getAd() != null
                        && responseNode.getAd().getAdList() != null) {
                    ads = AdListHelper.filter((List<AppWallAdInfo>) responseNode.getAd().getAdList());
                }
                // A null list from the failed checks and an empty list after filtering both end in
                // 402.
                if (ads == null || ads.isEmpty()) {
                    handler.sendEmptyMessage(402);
                } else {
                    handler.obtainMessage(401, ads).sendToTarget();
                }
            }
        });
    }
}
