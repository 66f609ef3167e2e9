/*
 * When run, hides the PlaqueView's view with GONE, so it takes no layout space, and then calls its
 * notifyClosed.
 */
package com.lorvilix.view;

import android.view.View;

/**
 * 展示时间到: 隐藏插屏视图并通知监听器
 */
class PlaqueTimeoutRunnable implements Runnable {
    final PlaqueView plaqueView;

    PlaqueTimeoutRunnable(PlaqueView view) {
        this.plaqueView = view;
    }

    @Override
    public void run() {
        this.plaqueView.getView().setVisibility(View.GONE);
        this.plaqueView.notifyClosed();
    }
}
