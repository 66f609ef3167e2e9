package com.dorvivia.snaillib.apkRun.runtime.routing;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * A running plug-in component and the host components that stand in for it.
 */
final class ActivityRecord {
    Intent intent;
    String hostClass;
    String className;
    final List hosts = new ArrayList();
}
