/*
 * Click listener that closes the interstitial by calling onClose(false) when its view is tapped.
 */
package com.lorvilix.view;

import android.view.View;

final class InterstitialCloseListener implements View.OnClickListener {
    final InterstitialView interstitial;

    InterstitialCloseListener(InterstitialView view) {
        this.interstitial = view;
    }

    @Override
    public void onClick(View v) {
        this.interstitial.onClose(false);
    }
}
