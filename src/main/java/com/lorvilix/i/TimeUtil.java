/*
 * Wall-clock milliseconds; elapsedSince(t) is now minus t, negative if t lies ahead or the clock
 * moves back.
 */
package com.lorvilix.i;

public class TimeUtil {

    public static long now() {
        return System.currentTimeMillis();
    }

    public static long currentTimeMillis() {
        return now();
    }

    /**
     * 距 time 过去的毫秒数
     */
    public static long elapsedSince(long time) {
        return now() - time;
    }
}
