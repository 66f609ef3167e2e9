package com.dorvivia.snaillib.apkRun.runtime.routing;

import android.net.Uri;

import java.util.List;

/**
 * The plug-in's components and their intent filters, as its caller knows them.
 */
public interface ReceiverRegistry {
    String findClassName(String action, String category, Uri data);

    boolean hasComponent(String className);

    void findClassNames(String action, String category, Uri data, List classNames);
}
