package com.dalsaria.flames.ui.util;

import android.content.Context;

/**
 * The message centre's preferences; its callers keep strings there.
 */
public final class SPUtils {
    private static final String FILE_NAME = "flames";

    public static void put(Context context, String key, Object value) {
        // Every value is stored as its String.valueOf text; apply writes in the background.
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, String.valueOf(value)).apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        // defaultValue must be a String or null, or the cast throws ClassCastException.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, (String) defaultValue);
    }
}
