/*
 * Receives a loaded banner image and passes it, with the ad info it was loaded for, to the banner
 * view for display.
 */
package com.lorvilix.view;

import android.graphics.drawable.Drawable;

import com.lorvilix.model.ad.bean.BannerAdInfo;
import com.lorvilix.i.image.ImageLoadCallback;

final class BannerImageCallback implements ImageLoadCallback {
    final BannerLoadCallback parent;
    final BannerAdInfo info;

    BannerImageCallback(BannerLoadCallback parent, BannerAdInfo info) {
        this.parent = parent;
        this.info = info;
    }

    @Override
    public void onDrawableLoaded(Drawable drawable, String path) {
        // If the banner has lost its context or ad view by the time the image arrives, the image
        // is dropped and nothing is shown.
        if (this.parent.banner.getContext() != null && this.parent.banner.adView != null) {
            this.parent.banner.showAd(this.info, drawable);
        }
    }
}
