package com.dalsaria.flames.provider.dal.util;

import android.util.Log;

public final class LogUtils {
    public static void d(String tag, String message) {
        // Logs at debug level on every build.
        Log.d(tag, message);
    }
}
