/*
 * Reads the host package name and the display size in pixels from the context's resources, e.g.
 * 1080 by 1920, returned as a ScreenSize.
 */
package com.lorvilix.i;

import android.content.Context;
import android.util.DisplayMetrics;

import com.lorvilix.model.ScreenSize;

public class AppUtil {

    public static String getAppPackage(Context context) {
        return context.getPackageName();
    }

    public static ScreenSize getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new ScreenSize(metrics.widthPixels, metrics.heightPixels);
    }
}
