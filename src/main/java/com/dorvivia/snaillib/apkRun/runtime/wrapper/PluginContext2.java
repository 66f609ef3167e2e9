package com.dorvivia.snaillib.apkRun.runtime.wrapper;

import android.content.Context;
import android.content.res.Resources;

import com.dorvivia.snaillib.apkRun.database.AppRunDao;
import com.dorvivia.snaillib.apkRun.runtime.PluginEnvironment;
import com.dorvivia.snaillib.apkRun.runtime.RuntimeLauncher;

/**
 * 插件中的Context
 */
public final class PluginContext2 extends PluginContext {
    private final Context pluginContext; //插件中的Context（虚拟环境）

    /**
     * private constructor
     *
     * @param pluginApplication 插件中的Application（虚拟环境）
     * @param hostContext       宿主环境中的Context（真实环境）
     * @param environment       插件运行时环境
     */
    private PluginContext2(Context pluginApplication, Context hostContext,
                           PluginEnvironment environment, ThemeHolder themeHolder) {
        super(pluginApplication, hostContext, environment, themeHolder);
        pluginContext = pluginApplication;
    }

    /**
     * create a new PluginContext object
     *
     * @param context base context of the plugin
     * @return a PluginContext2 object
     */
    public static PluginContext2 create(Context context) {
        PluginEnvironment pluginEnvironment = RuntimeLauncher.getEnvironment();
        if (pluginEnvironment == null) {
            return null;
        }
        Context hostContext = pluginEnvironment.getHostContext();
        Context pluginContext = AppRunDao.unwrapContext(context);
        ThemeHolder themeHolder = pluginEnvironment.getThemeHolder(hostContext);
        return new PluginContext2(pluginContext, hostContext, pluginEnvironment, themeHolder);
    }

    /**
     * 返回宿主环境的包名
     */
    @Override
    public String getPackageName() {
        return hostContext.getPackageName();
    }

    /**
     * 返回宿主环境的基础包名
     */
    @Override
    public String getBasePackageName() {
        return hostContext.getBasePackageName();
    }

    /**
     * 返回插件的资源
     *
     * @return resources of the plugin
     */
    @Override
    public Resources getResources() {
        return pluginContext.getResources();
    }
}
