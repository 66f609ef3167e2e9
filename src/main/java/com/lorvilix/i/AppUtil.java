package com.lorvilix.i;

import android.content.Context;

public class AppUtil {

    public static String getAppPackage(Context context) {
        return context.getPackageName();
    }
}
