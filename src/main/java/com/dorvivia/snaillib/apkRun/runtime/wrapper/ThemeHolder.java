package com.dorvivia.snaillib.apkRun.runtime.wrapper;

import android.content.Context;
import android.content.res.Resources;

/**
 * Holds the theme of a context.
 */
public final class ThemeHolder {
    final Resources.Theme theme;

    public ThemeHolder(Context context) {
        theme = context.getTheme();
    }
}
