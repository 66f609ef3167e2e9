/*
 * Connects a PlaqueView to the director's ad request. When an image loads, the plaque shows it
 * with the action button, records a show, and posts hideRunnable to run after the ad's show time.
 * A missing image, a failed ad or a close all just notify the plaque's listener.
 */
package com.lorvilix.view;

import android.graphics.drawable.Drawable;

import com.lorvilix.model.ad.bean.TableplaqueAdInfo;
import com.lorvilix.f.a.AdRequest;
import com.lorvilix.view.listener.InterstitialCallback;

class PlaqueAdCallback implements InterstitialCallback {
    final PlaqueView plaqueView;

    PlaqueAdCallback(PlaqueView plaqueView) {
        this.plaqueView = plaqueView;
    }

    @Override
    public void onRequestComplete(AdRequest request) {
    }

    @Override
    public void onAdLoaded(AdRequest request, TableplaqueAdInfo adInfo, Drawable drawable) {
        if (this.plaqueView.imageView != null) {
            // A null drawable, or a plaque whose handler is null, counts as a failed ad: the
            // listener is told the plaque closed and the ad is marked failed.
            if (drawable != null && this.plaqueView.handler != null) {
                // adInfo is stored first because showActionButton reads it through
                // isActionEnabled.
                this.plaqueView.adInfo = adInfo;
                this.plaqueView.showActionButton();
                this.plaqueView.applyImage(drawable);
                this.plaqueView.director.recordShow(adInfo, 2);
                long delay;
                if (adInfo.getShowTime() != null) {
                    // showTime is in seconds; for example, 3 gives a 3000 ms delay. The
                    // multiplication is done in int and widened to long afterwards.
                    delay = adInfo.getShowTime().intValue() * 1000;
                } else {
                    // Without a show time, the image stays for 5 seconds before hideRunnable runs.
                    delay = 5000L;
                }

                this.plaqueView.handler.postDelayed(this.plaqueView.hideRunnable, delay);
            } else {
                this.plaqueView.notifyClosed();
                this.plaqueView.director.markAdFailed(adInfo.getAdId().intValue(), 2);
            }

        }
    }

    @Override
    public void onAdFailed(TableplaqueAdInfo adInfo) {
        this.plaqueView.notifyClosed();
    }

    @Override
    public void onClosed(AdRequest request) {
        this.plaqueView.notifyClosed();
    }
}
