/*
 * Drives an InterstitialView through the director's request cycle. After a request it reloads the
 * ad list from the cache. When an ad's image arrives, the ad is shown; if the image is missing,
 * the failure is counted, the ad is marked failed and the next polled ad is tried. On close it
 * notifies FwInterstitialManager and the state listener.
 */
package com.lorvilix.view;

import android.graphics.drawable.Drawable;

import com.lorvilix.AdRequestFactory;
import com.lorvilix.constants.Constants;
import com.lorvilix.model.ad.bean.TableplaqueAdInfo;
import com.lorvilix.f.a.AdRequest;
import com.lorvilix.view.listener.InterstitialCallback;

import java.util.List;

final class InterstitialAdCallback implements InterstitialCallback {
    final InterstitialView interstitial;

    InterstitialAdCallback(InterstitialView view) {
        this.interstitial = view;
    }

    @Override
    public void onRequestComplete(AdRequest request) {
        // Retries do not reset the failure count, so repeated retries keep adding to it.
        if (!request.isRetry) {
            this.interstitial.failCount = 0;
        }

        // Replaces adList with the list cached under adListKey + "1", read with the list type
        // AdRequestFactory gives for the current config.
        this.interstitial.adList = (List) this.interstitial.adCache.get(Constants.adListKey + "1", AdRequestFactory.listTypeOf(this.interstitial.director.getAdConfig()));
    }

    @Override
    public void onAdLoaded(AdRequest request, TableplaqueAdInfo adInfo, Drawable drawable) {
        if (this.interstitial.container != null) {
            // The state listener gets false when an ad arrives; onClosed sends true.
            if (this.interstitial.getStateListener() != null) {
                this.interstitial.getStateListener().onStateChanged(false);
            }

            // Retries keep what the container already holds; fresh requests clear it first.
            if (!request.isRetry) {
                this.interstitial.container.removeAllViews();
            }

            if (drawable != null) {
                this.interstitial.showAd(adInfo, drawable);
            } else {
                // The count rises before checkFailCount so the check includes this failure; the ad
                // is then marked failed and the next polled ad is tried, both under the same 1
                // passed to pollNext.
                this.interstitial.failCount++;
                this.interstitial.checkFailCount();
                this.interstitial.director.markAdFailed(adInfo.getAdId().intValue(), 1);
                this.interstitial.onShowNext(this.interstitial.director.pollNext(1));
            }

        }
    }

    @Override
    public void onAdFailed(TableplaqueAdInfo adInfo) {
        // A failed ad moves straight to the next polled ad without touching failCount.
        this.interstitial.onShowNext(this.interstitial.director.pollNext(1));
    }

    @Override
    public void onClosed(AdRequest request) {
        FwInterstitialManager.close();
        if (this.interstitial.getStateListener() != null) {
            this.interstitial.getStateListener().onStateChanged(true);
        }

    }
}
