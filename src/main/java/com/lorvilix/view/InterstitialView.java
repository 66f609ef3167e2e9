/*
 * Full-screen interstitial flow: the constructor asks the director for type-1 ads with an
 * InterstitialAdCallback bound to this view. Loaded images go into a FrameLayout that
 * FwInterstitialManager attaches. Each shown ad is dropped from the cache, and a timer then runs
 * ShowNextRunnable after the ad's show time. onShowNext loads the given ad or closes when there is
 * none. onClose stops the timer, clears the container, detaches it and tells the state listener.
 */
package com.lorvilix.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorvilix.crypto.config.EncodedStrings;
import com.lorvilix.f.a.AdRequest;
import com.lorvilix.i.image.DrawableUtil;
import com.lorvilix.manager.AdManager;
import com.lorvilix.manager.AdStorage;
import com.lorvilix.model.ad.bean.TableplaqueAdInfo;

import java.util.List;

/**
 * 插屏广告: 依次展示列表中的广告, 每条展示其展示时间, 图片失败的跳到下一条, 带关闭按钮
 */
public class InterstitialView {

    /** 图片失败这么多次后不再尝试 */
    private static final int maxFailCount = 3;
    private final Context context;
    private final StateListener stateListener;
    private final InterstitialAdCallback callback = new InterstitialAdCallback(this);
    /**
     * Bound to the looper of the constructing thread; postDelayed and removeCallbacks have to use
     * this same handler.
     */
    private final Handler handler = new Handler();
    private final Runnable showNextRunnable = new ShowNextRunnable(this);
    final InterstitialBusinssDirector director = InterstitialBusinssDirector.getInstance();
    final AdStorage adCache;
    FrameLayout container;
    List<TableplaqueAdInfo> adList;
    int failCount;

    /**
     * 插屏的状态
     */
    public interface StateListener {

        /** closed: 插屏已关闭; 否则正在展示广告 */
        void onStateChanged(boolean closed);
    }

    InterstitialView(Context context, StateListener stateListener) {
        this.context = context;
        this.stateListener = stateListener;
        this.director.appContext = context.getApplicationContext();
        // Storage for type 1, the same type requested below.
        this.adCache = AdManager.getAdStorage(context, 1);
        this.container = new FrameLayout(context);
        // The request is sent last, so the callback finds container and adCache already set.
        this.director.requestAd(1, this.callback);
    }

    void checkFailCount() {
        // With a limit of 3, the view closes on the third recorded failure; callers maintain
        // failCount.
        if (this.failCount >= maxFailCount) {
            this.onClose(true);
        }
    }

    void showAd(TableplaqueAdInfo ad, Drawable drawable) {
        ImageView image = new ImageView(this.context);
        image.setImageDrawable(drawable);
        // The image and close button are added on top of any views already in the container.
        this.container.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        ImageView close = new ImageView(this.context);
        close.setImageDrawable(DrawableUtil.getDrawable(this.context, EncodedStrings.backButtonDrawable));
        close.setOnClickListener(new InterstitialCloseListener(this));
        this.container.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        // Showing removes the ad from the cached queue, so the next pollNext returns the following
        // ad.
        this.director.recordShow(ad, 1);
        // The delay is the show time in seconds, or 5 when unset: a show time of 8 schedules the
        // next step after 8000 ms.
        this.handler.postDelayed(this.showNextRunnable, (ad.getShowTime() != null ? ad.getShowTime().intValue() : 5) * 1000L);
    }

    /**
     * 展示下一条广告, 没有时关闭
     */
    void onShowNext(TableplaqueAdInfo ad) {
        // After onClose the container is null, so a timer or callback that arrives late does
        // nothing.
        if (this.container == null) {
            return;
        }
        if (ad == null) {
            this.onClose(true);
        } else {
            // No network request backs this image load, so a new AdRequest is passed.
            this.director.loadAd(new AdRequest(), ad, 1, this.callback);
        }
    }

    /**
     * @param failed 因没有可展示的广告而关闭; 关闭按钮为 false
     */
    void onClose(boolean failed) {
        // Cancelling the pending timer first keeps another ad from being loaded after close.
        this.handler.removeCallbacks(this.showNextRunnable);
        this.container = null;
        FwInterstitialManager.close();
        if (this.stateListener != null) {
            // Reports closed as true whatever the failed flag says.
            this.stateListener.onStateChanged(true);
        }
    }

    public StateListener getStateListener() {
        return this.stateListener;
    }
}
