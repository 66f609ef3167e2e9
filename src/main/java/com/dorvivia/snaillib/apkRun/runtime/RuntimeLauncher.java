package com.dorvivia.snaillib.apkRun.runtime;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

public final class RuntimeLauncher {
    /** the process that routed the intent, so a stub can tell a restarted process */
    public static final String EXTRA_PID = "com.dorvivia.snaillib.apkRun.extra.PID";

    private static PluginEnvironment environment;

    /**
     * Starts the runtime in the host.
     *
     * @param hostContext a Context of the host
     */
    public static void start(Context hostContext) {
        environment = new PluginEnvironment(hostContext);
    }

    public static PluginEnvironment getEnvironment() {
        return environment;
    }

    public static void putLaunchExtras(Intent intent) {
        intent.putExtra(EXTRA_PID, Process.myPid());
    }
}
