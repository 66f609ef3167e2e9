/*
 * Handles the result of a banner ad request. On success it takes the first ad in the result and
 * picks an image for the current screen size. It then loads that image through ImageLoader with a
 * BannerImageCallback, which shows it. An ad with no banner image is marked failed, and the banner
 * moves on through loadNext.
 */
package com.lorvilix.view;

import android.text.TextUtils;

import com.lorvilix.manager.AdManager;
import com.lorvilix.model.ScreenSize;
import com.lorvilix.model.ad.bean.BannerAdInfo;
import com.lorvilix.model.ad.node.RootNode;
import com.lorvilix.f.a.AdRequest;
import com.lorvilix.f.a.AdRequestListener;
import com.lorvilix.i.AppUtil;
import com.lorvilix.i.image.DimenUtil;
import com.lorvilix.i.image.ImageLoader;
import com.lorvilix.crypto.config.PathUtil;

final class BannerLoadCallback implements AdRequestListener {
    final BaseBannerView banner;

    BannerLoadCallback(BaseBannerView view) {
        this.banner = view;
    }

    @Override
    public void onResult(AdRequest request, RootNode<?> node, RootNode<?> resultNode) {
        final ScreenSize size;
        if (this.banner.getContext() != null) {
            // Only a fresh request resets failCount; retries keep the count they have built up.
            if (!request.isRetry) {
                this.banner.failCount = 0;
            }

            // An error result ends handling here: nothing is shown and loadNext is not called.
            if (!this.banner.director.hasError(resultNode)) {
                this.banner.storage = AdManager.getAdStorage(this.banner.director.appContext, this.banner.director.getAdConfig());
                // Only the first ad in the list is used, so the result is assumed to hold at least
                // one ad.
                BannerAdInfo info = (BannerAdInfo) resultNode.getAd().getAdList().get(0);
                if (TextUtils.isEmpty(info.getBannerImg())) {
                    this.banner.director.markAdFailed(info.getAdId().intValue());
                    this.banner.loadNext();
                } else {
                    size = AppUtil.getScreenSize(this.banner.getContext());
                    // The screen key is width and height joined by "*", for example 1080 and 1920
                    // give "1080*1920".
                    String screen = size.getScreenWidth() + "*" + size.getScreenHeight();
                    // Only element 1 of the returned array is used, turned into a path by PathUtil
                    // for the load below.
                    final String[] imgSize = DimenUtil.pickImageForScreen(screen, info.getBannerImg());
                    final String cacheDir = this.banner.director.getImageCacheDir();
                    ImageLoader.getInstance().loadImage(this.banner.getContext(), cacheDir, PathUtil.toImagePath(imgSize[1]), new BannerImageCallback(this, info));
                }
            }

        }
    }
}
