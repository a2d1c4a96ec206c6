/*
 * Stand-in for the usertrack statistics SDK's Logger (the SDK is not served by any registry): logs
 * to the Android log in debug mode only.
 */
package com.taobao.statistic.core;

import android.util.Log;

public class Logger {
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void log(int priority, String tag, String message) {
        if (debugMode) {
            Log.println(priority, tag, message);
        }
    }
}
