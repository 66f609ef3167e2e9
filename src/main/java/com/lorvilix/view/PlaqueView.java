/*
 * Builds an image plaque ad. init creates a RelativeLayout container with an ImageView and then
 * requests an ad from the shared InterstitialBusinssDirector. PlaqueAdCallback later sets the
 * image, may add an action button, and posts hideRunnable on handler. Clicks on the image reach
 * the director only when the ad's clickDown switch is on for the current network state. The host
 * gets the container from getView and learns of closes through its PlaqueListener. init must run
 * before the other methods, since it sets context, container and director.
 */
package com.lorvilix.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvilix.model.ad.bean.TableplaqueAdInfo;
import com.lorvilix.i.AdStrategy;
import com.lorvilix.i.AnimationUtil;
import com.lorvilix.i.image.DimenUtil;
import com.lorvilix.crypto.config.EncodedStrings;
import com.lorvilix.view.listener.PlaqueListener;

public class PlaqueView implements View.OnClickListener {
    private final String TAG = PlaqueView.class.getSimpleName();
    private Context context;
    private RelativeLayout container;
    ImageView imageView;
    DMCustomView actionButton;
    private PlaqueListener listener;
    InterstitialBusinssDirector director;
    TableplaqueAdInfo adInfo;
    /**
     * Created by the no-argument constructor, so it binds to the Looper of the thread that
     * constructs this PlaqueView, and that thread needs one.
     */
    Handler handler = new Handler();
    /**
     * Posted by PlaqueAdCallback after the ad's show time; cancelHide removes it.
     */
    Runnable hideRunnable = new PlaqueTimeoutRunnable(this);

    public PlaqueView() {
    }

    void applyImage(Drawable drawable) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.imageView.setLayoutParams(params);
        // Match-parent params replace the width and height passed to init, and FIT_XY stretches
        // the drawable to fill the image view.
        this.container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // in landscape the image is rotated by 90 degrees
        Drawable shown = this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? DimenUtil.rotate(drawable, 90.0F)
                : drawable;
        this.imageView.setImageDrawable(shown);
        // A fresh show animation from AnimationUtil starts each time an image is applied.
        Animation animation = AnimationUtil.createShowAnimation();
        this.imageView.startAnimation(animation);
    }

    final void showActionButton() {
        // The button is added only when isActionEnabled() is false.
        if (!this.isActionEnabled()) {
            this.actionButton = new DMCustomView(this.context);
            this.actionButton.setImages(EncodedStrings.actionButtonImage, EncodedStrings.actionButtonPressedImage);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Placed bottom-center, 30 dp above the container's bottom edge.
            params.bottomMargin = DimenUtil.dpToPx(this.context, 30.0F);
            this.actionButton.setLayoutParams(params);
            this.actionButton.setOnClickListener(new PlaqueButtonClickListener(this));
            this.container.addView(this.actionButton);
        }
    }

    private boolean isActionEnabled() {
        // All three conditions must hold: an ad is set, it carries wifi switches, and the
        // AdStrategy switches for the director's current network state have clickDown on. Before
        // an ad loads, this is always false.
        return this.adInfo != null && this.adInfo.getWifiSwitches() != null && AdStrategy.getSwitches(this.director.getNetworkState(), this.adInfo).getClickDown().isOn();
    }

    private void requestAd() {
        // The 2 here matches the value PlaqueAdCallback passes to recordShow and markAdFailed.
        this.director.requestAd(2, new PlaqueAdCallback(this));
    }

    final void notifyClosed() {
        if (this.getListener() != null) {
            this.getListener().onClose();
        }

    }

    public View getView() {
        return this.container;
    }

    public void init(Context context, int width, int height) {
        this.director = InterstitialBusinssDirector.getInstance();
        // The shared director stores the application context derived from the given one, while
        // this view keeps the given context for building views.
        this.director.appContext = context.getApplicationContext();
        this.context = context;
        this.container = new RelativeLayout(context);
        this.container.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        this.imageView = new ImageView(context);
        this.imageView.setOnClickListener(this);
        this.container.addView(this.imageView);
        // The request goes last so the callback finds imageView and container already built.
        this.requestAd();
    }

    public void setListener(PlaqueListener listener) {
        this.listener = listener;
    }

    /**
     * Removes a pending hideRunnable; if none is posted, nothing changes.
     */
    public void cancelHide() {
        if (this.handler != null) {
            this.handler.removeCallbacks(this.hideRunnable);
        }

    }

    public PlaqueListener getListener() {
        return this.listener;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until an ad is set and its clickDown switch is on.
        if (this.isActionEnabled()) {
            InterstitialBusinssDirector.getInstance().onAdClick(this.adInfo);
        }

    }

}
