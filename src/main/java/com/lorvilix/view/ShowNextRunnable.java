/*
 * Passes director.pollNext(1) to the interstitial's onShowNext, so posting it defers that step to
 * a handler's queue.
 */
package com.lorvilix.view;

class ShowNextRunnable implements Runnable {
    final InterstitialView interstitial;

    ShowNextRunnable(InterstitialView view) {
        this.interstitial = view;
    }

    @Override
    public void run() {
        this.interstitial.onShowNext(this.interstitial.director.pollNext(1));
    }
}
