package com.lorvilix.view.listener;

import android.graphics.drawable.Drawable;

import com.lorvilix.f.a.AdRequest;
import com.lorvilix.model.ad.bean.TableplaqueAdInfo;

/**
 * 插屏广告请求的回调, 都在主线程
 */
public interface InterstitialCallback {

    /** 广告列表已存入缓存 */
    void onRequestComplete(AdRequest request);

    /** 广告的图片已加载, 失败时 drawable 为 null */
    void onAdLoaded(AdRequest request, TableplaqueAdInfo adInfo, Drawable drawable);

    /** 广告没有图片, 已标为失败 */
    void onAdFailed(TableplaqueAdInfo adInfo);

    /** 没有可展示的广告 */
    void onClosed(AdRequest request);
}
