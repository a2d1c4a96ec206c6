package com.dalsaria.update.util;

import android.util.Log;

public class UpdateLogger {
    /**
     * All updater log lines share this tag, so one filter shows them all.
     */
    private static final String TAG = "update";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }
}
