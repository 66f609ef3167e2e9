package com.dorvivia.snaillib.apkRun.utils;

/**
 * Kinds of plug-in component that the host stands in for with its stub components.
 */
public enum ComponentType {
    ACTIVITY(0), SIACTIVITY(1), STACTIVITY(2), TTSACTIVITY(3), SERVICE(4), RECEIVER(5);

    public final int code;

    ComponentType(int code) {
        this.code = code;
    }
}
