/*
 * Keeps at most one interstitial container attached. show closes the previous one, builds an
 * InterstitialView and adds its full-screen container to the activity; close detaches it.
 */
package com.lorvilix.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * 在 Activity 上展示和关闭插屏广告
 */
public class FwInterstitialManager {

    /**
     * The attached container, or null when nothing is shown.
     */
    private static View shown;

    public static void show(Activity activity, InterstitialView.StateListener listener) {
        close();
        InterstitialView view = new InterstitialView(activity, listener);
        shown = view.container;
        activity.addContentView(shown, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static void close() {
        if (shown != null) {
            ((ViewGroup) shown.getParent()).removeView(shown);
            shown = null;
        }
    }
}
