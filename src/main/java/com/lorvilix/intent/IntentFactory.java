/*
 * Builds Intents that are started from a plain Context, so each one adds FLAG_ACTIVITY_NEW_TASK: a
 * VIEW intent on the ad's URL, letting the system pick the handling app, or an explicit intent
 * that names RLA.
 */
package com.lorvilix.intent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lorvilix.RLA;
import com.lorvilix.model.ad.bean.AdInfo;

public class IntentFactory {

    /**
     * 点击一条广告时打开的 Intent: 广告的地址
     */
    public static Intent createAdIntent(Context context, AdInfo adInfo, int source, int adType) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adInfo.getUrl()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 打开应用墙界面
     */
    public static Intent createAppWallIntent(Context context) {
        Intent intent = new Intent(context, RLA.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
