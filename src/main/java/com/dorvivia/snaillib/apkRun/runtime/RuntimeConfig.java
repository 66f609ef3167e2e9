package com.dorvivia.snaillib.apkRun.runtime;

public class RuntimeConfig {
    /** when set, IntentRouter routes the launcher's shortcut intents to no intent */
    public boolean fullscreen;
}
