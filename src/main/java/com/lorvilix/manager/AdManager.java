/*
 * Creates a new AdStorage for an ad type on each call, using the application context.
 */
package com.lorvilix.manager;

import android.content.Context;

public class AdManager {

    /**
     * 取得一种广告的缓存
     */
    public static AdStorage getAdStorage(Context context, int adType) {
        return new AdStorage(context.getApplicationContext(), adType);
    }
}
