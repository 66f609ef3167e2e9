/*
 * Builds a launcher intent limited to one package; NEW_TASK lets it start from a non-activity
 * context, and the target is resolved only when it is started.
 */
package com.lorvilix.i;

import android.content.Context;
import android.content.Intent;

public class AppLauncher {

    /**
     * 打开应用的主界面; 应用装好之前也可以创建
     */
    public static Intent createLaunchIntent(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
