/*
 * Its base is the plug-in's Application, so every Context call not overridden goes there. The host
 * context, runtime environment and theme holder are kept in package-private fields for code in
 * this package.
 */
package com.dorvivia.snaillib.apkRun.runtime.wrapper;

import android.content.Context;
import android.content.ContextWrapper;

import com.dorvivia.snaillib.apkRun.runtime.PluginEnvironment;

/**
 * A Context of the plug-in, built on its Application (虚拟环境).
 */
public class PluginContext extends ContextWrapper {
    final Context hostContext;
    final PluginEnvironment environment;
    final ThemeHolder themeHolder;

    public PluginContext(Context pluginApplication, Context hostContext,
                         PluginEnvironment environment, ThemeHolder themeHolder) {
        super(pluginApplication);
        this.hostContext = hostContext;
        this.environment = environment;
        this.themeHolder = themeHolder;
    }
}
