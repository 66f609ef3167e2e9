/*
 * Forwards loader messages to the owning activity, choosing the method by the what code. obj
 * carries the ad list, and arg1 carries the page state for the show and append cases. Code 4101
 * and any unknown code are ignored.
 */
package com.lorvilix;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class AppWallHandler extends Handler {
    final RLA activity;

    AppWallHandler(RLA activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4097:
                this.activity.showAds((List) msg.obj, msg.arg1);
                break;
            case 4098:
                this.activity.showLoadFailed((List) msg.obj);
                break;
            case 4099:
                this.activity.appendAds((List) msg.obj, msg.arg1);
                break;
            case 4100:
                this.activity.listView.finishLoading();
                break;
            case 4101:
                break;
            default:
                break;
        }
    }
}
