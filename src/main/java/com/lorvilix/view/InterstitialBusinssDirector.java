/*
 * Singleton behind interstitial (1), interstitial-view (2) and banner (3) ads, and appContext must
 * be set by a view before use. requestAd builds a request with newRequest. On the main thread it
 * stores the returned ad list in that type's AdStorage cache, then loads the head ad's image for
 * an InterstitialCallback. Failed ads are appended to a per-type comma-separated exclude string
 * sent with later requests. Failed and shown ads are dropped from the cached list, so pollNext
 * returns the head of the unshown queue.
 */
package com.lorvilix.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lorvilix.AdRequestFactory;
import com.lorvilix.constants.Constants;
import com.lorvilix.crypto.config.EncodedStrings;
import com.lorvilix.crypto.config.PathUtil;
import com.lorvilix.f.a.AdRequest;
import com.lorvilix.f.a.AdRequestListener;
import com.lorvilix.f.a.ReportRequest;
import com.lorvilix.i.image.ImageLoadCallback;
import com.lorvilix.i.image.ImageLoader;
import com.lorvilix.manager.AdManager;
import com.lorvilix.manager.AdStorage;
import com.lorvilix.model.ad.bean.AdInfo;
import com.lorvilix.model.ad.bean.TableplaqueAdInfo;
import com.lorvilix.model.ad.node.AdNode;
import com.lorvilix.model.ad.node.RootNode;
import com.lorvilix.request.task.RequestExecutor;
import com.lorvilix.util.DownloadManager;
import com.lorvilix.view.listener.InterstitialCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 插屏(1), 插屏视图(2)和横幅(3)广告的请求, 待展示的广告列表, 图片, 展示与点击的记录.
 * 缓存的列表(Constants.adListKey + 类型)里是还没展示过的广告, 展示过和失败的广告从中移除.
 */
public class InterstitialBusinssDirector {

    private static InterstitialBusinssDirector instance;
    /** 由使用它的视图设置 */
    public Context appContext;
    /**
     * Overwritten by every newRequest call, including click reports, so onAdClick and getAdConfig
     * read whichever type was built last.
     */
    private int adType;
    /** 每种广告失败过的广告 id, 请求时作为 exclude 带给服务器 */
    private final Map<Integer, String> failedAds = new HashMap<Integer, String>();

    public static synchronized InterstitialBusinssDirector getInstance() {
        if (instance == null) {
            instance = new InterstitialBusinssDirector();
        }
        return instance;
    }

    /**
     * 请求一种广告, 保存列表并加载第一条的图片
     */
    public void requestAd(final int adType, final InterstitialCallback callback) {
        RequestExecutor.submit(newRequest(adType, Constants.keyConfig, new AdRequestListener() {
            @Override
            public void onResult(AdRequest request, RootNode<?> rootNode, RootNode<?> responseNode) {
                // When there are no ads the callback is told to close, and the cache keeps what it
                // held.
                if (hasError(responseNode)) {
                    callback.onClosed(request);
                    return;
                }
                // The new list overwrites the cached list for this type before pollNext reads it
                // back, so the first ad loaded is the first ad in the response.
                AdManager.getAdStorage(appContext, adType).writeCache(Constants.adListKey + adType, responseNode.getAd().getAdList(), 0);
                // onRequestComplete fires before the image load starts.
                callback.onRequestComplete(request);
                loadAd(request, pollNext(adType), adType, callback);
            }
        }));
    }

    /**
     * 一个广告请求, 监听器在主线程回调
     */
    ReportRequest newRequest(int adType, String requestKey, AdRequestListener listener) {
        this.adType = adType;
        RootNode<AdInfo> root = new RootNode<AdInfo>();
        AdNode<AdInfo> ad = root.createAdNode();
        ad.setAdType(adType);
        // Null until an ad of this type fails; after that a string such as "12,40".
        ad.setExclude(failedAds.get(adType));
        root.setAd(ad);
        ReportRequest request = new ReportRequest(appContext, adType, requestKey, root, null);
        // A main-looper handler makes the listener run on the UI thread, whatever thread performs
        // the request.
        request.setHandler(new Handler(Looper.getMainLooper()));
        request.setListener(listener);
        return request;
    }

    /**
     * 加载广告的图片; 没有图片的广告标为失败
     */
    void loadAd(final AdRequest request, final TableplaqueAdInfo ad, int adType, final InterstitialCallback callback) {
        // Ads without an image are never shown. They are excluded from later requests and removed
        // from the cache, and they are reported through onAdFailed instead of onAdLoaded.
        if (TextUtils.isEmpty(ad.getPlaqueImg())) {
            markAdFailed(ad.getAdId().intValue(), adType);
            callback.onAdFailed(ad);
            return;
        }
        // Images are cached under the storage-prefix folder returned by getImageCacheDir, and the
        // drawable is passed straight to onAdLoaded.
        ImageLoader.getInstance().loadImage(appContext, getImageCacheDir(), PathUtil.toImagePath(ad.getPlaqueImg()), new ImageLoadCallback() {
            @Override
            public void onDrawableLoaded(Drawable drawable, String path) {
                callback.onAdLoaded(request, ad, drawable);
            }
        });
    }

    /**
     * 下一条待展示的广告, 没有时返回 null
     */
    public TableplaqueAdInfo pollNext(int adType) {
        // The cache is read afresh on every call and the head is not removed, so the same ad comes
        // back until recordShow or markAdFailed drops it.
        List<TableplaqueAdInfo> list = readList(AdManager.getAdStorage(appContext, adType), adType);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public void markAdFailed(int adId, int adType) {
        String ids = failedAds.get(adType);
        // If 12 and then 40 fail for type 1, the exclude becomes "12,40"; a repeated failure
        // appends the id again.
        failedAds.put(adType, ids == null ? String.valueOf(adId) : ids + "," + adId);
        removeAd(adId, adType);
    }

    /**
     * 横幅广告失败
     */
    public void markAdFailed(int adId) {
        markAdFailed(adId, 3);
    }

    public void recordShow(AdInfo ad, int adType) {
        removeAd(ad.getAdId().intValue(), adType);
    }

    /**
     * 点击: 报告给广告服务器, 下载广告的应用
     */
    public void onAdClick(AdInfo ad) {
        // The request uses the last requested type and the status key with no listener, so no
        // result is delivered for this report.
        ReportRequest request = newRequest(adType, Constants.keyStatus, null);
        request.getRootNode().getAd().setAdId(ad.getAdId());
        RequestExecutor.submit(request);
        // Starts downloading the clicked ad's app with no download callback.
        DownloadManager.getInstance(appContext).start(adType, EncodedStrings.downloadCacheKeyPrefix, ad, null);
    }

    private List readList(AdStorage storage, int adType) {
        // The element type is chosen by AdRequestFactory for the ad type; callers treat a null
        // result as an empty queue.
        return (List) storage.readCache(Constants.adListKey + adType, AdRequestFactory.listTypeOf(adType));
    }

    private void removeAd(int adId, int adType) {
        AdStorage storage = AdManager.getAdStorage(appContext, adType);
        List<AdInfo> list = readList(storage, adType);
        if (list != null) {
            Iterator<AdInfo> iterator = list.iterator();
            while (iterator.hasNext()) {
                // The boxed id is unboxed for ==, so ids compare by value, and every entry with
                // this id is removed, not only the first.
                if (iterator.next().getAdId() == adId) {
                    iterator.remove();
                }
            }
            // The list is written back even when nothing matched; a null cache skips the write.
            storage.writeCache(Constants.adListKey + adType, list, 0);
        }
    }

    /**
     * 最近一次请求的广告类型
     */
    public int getAdConfig() {
        return adType;
    }

    /**
     * 当前网络的类型(ConnectivityManager.TYPE_*), 没有网络时为 -1
     */
    public int getNetworkState() {
        NetworkInfo info = ((ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info == null ? -1 : info.getType();
    }

    /**
     * 应答里没有广告
     */
    public boolean hasError(RootNode<?> node) {
        // Each level is checked in order, so a missing node returns true before a deeper call is
        // made.
        return node == null || node.getAd() == null || node.getAd().getAdList() == null || node.getAd().getAdList().isEmpty();
    }

    public String getImageCacheDir() {
        // The same folder that loadAd gives ImageLoader for interstitial images.
        return new File(appContext.getCacheDir(), Constants.storagePrefix).getPath();
    }
}
