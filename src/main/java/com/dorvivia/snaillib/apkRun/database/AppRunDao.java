package com.dorvivia.snaillib.apkRun.database;

import android.content.Context;
import android.content.ContextWrapper;

public final class AppRunDao {

    /**
     * @return the innermost base context under the given wrappers
     */
    public static Context unwrapContext(Context context) {
        while (context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }
}
