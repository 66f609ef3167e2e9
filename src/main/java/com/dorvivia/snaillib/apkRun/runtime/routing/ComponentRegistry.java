package com.dorvivia.snaillib.apkRun.runtime.routing;

import android.content.pm.ActivityInfo;

/**
 * The plug-in's activities, as its caller knows them.
 */
public interface ComponentRegistry {
    ActivityInfo getActivityInfo(String className);
}
