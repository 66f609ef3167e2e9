/*
 * Banner ad view: a full-width ImageView that requests a type-3 ad through the shared director as
 * soon as it is built. A BannerLoadCallback bound to this view is the request's listener.
 */
package com.lorvilix.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorvilix.constants.Constants;
import com.lorvilix.manager.AdStorage;
import com.lorvilix.model.ad.bean.BannerAdInfo;
import com.lorvilix.request.task.RequestExecutor;

/**
 * 横幅广告: 请求一条广告, 展示适合屏幕尺寸的图片
 */
public class BaseBannerView extends FrameLayout {

    final InterstitialBusinssDirector director = InterstitialBusinssDirector.getInstance();
    ImageView adView;
    AdStorage storage;
    int failCount;

    public BaseBannerView(Context context) {
        super(context);
        // newRequest needs the director's appContext, so it is set before loadNext runs. The
        // application context is used so that the activity is not held.
        this.director.appContext = context.getApplicationContext();
        this.adView = new ImageView(context);
        addView(this.adView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        loadNext();
    }

    void showAd(BannerAdInfo info, Drawable drawable) {
        if (drawable != null) {
            this.adView.setImageDrawable(drawable);
        } else {
            // A missing image marks the banner as failed, so its id goes into the exclude list of
            // later banner requests and is removed from the cached list.
            this.director.markAdFailed(info.getAdId().intValue());
        }
    }

    /**
     * 请求下一条横幅广告
     */
    public void loadNext() {
        RequestExecutor.submit(this.director.newRequest(3, Constants.keyConfig, new BannerLoadCallback(this)));
    }
}
