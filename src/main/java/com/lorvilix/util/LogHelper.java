/*
 * Writes an info log line whose tag is the category and the event joined together.
 */
package com.lorvilix.util;

import android.util.Log;

public class LogHelper {

    public static void log(String category, String event, String message) {
        Log.i(category + event, message);
    }
}
