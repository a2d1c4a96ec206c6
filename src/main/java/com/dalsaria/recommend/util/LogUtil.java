package com.dalsaria.recommend.util;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {
    }

    /**
     * Thin wrappers over android.util.Log. The tag and message pass through unchanged.
     */
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
