/*
 * Holds the host's Context for the plug-in runtime and is built inside this package, as
 * RuntimeLauncher.start does. Each getThemeHolder call wraps the given context's theme in a new
 * holder, and nothing is cached.
 */
package com.dorvivia.snaillib.apkRun.runtime;

import android.content.Context;

import com.dorvivia.snaillib.apkRun.runtime.wrapper.ThemeHolder;

/**
 * 插件运行时环境
 */
public final class PluginEnvironment {
    private final Context hostContext;

    PluginEnvironment(Context hostContext) {
        this.hostContext = hostContext;
    }

    public Context getHostContext() {
        return hostContext;
    }

    public ThemeHolder getThemeHolder(Context context) {
        return new ThemeHolder(context);
    }
}
