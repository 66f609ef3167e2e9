/*
 * Dispatches load results to the Rview: 401 carries the ad list to show, 402 removes all of its
 * child views, and 403 does nothing.
 */
package com.lorvilix.view;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class RviewMessageHandler extends Handler {
    final Rview rview;

    RviewMessageHandler(Rview rview) {
        this.rview = rview;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 401:
                // message.obj must hold the List of AppWallAdInfo that showAds expects.
                this.rview.showAds((List) message.obj);
                break;
            case 402:
                this.rview.removeAllViews();
            case 403:
        }

    }
}
