package com.dalsaria.flames.ui.util;

import android.util.DisplayMetrics;

import com.dalsaria.flames.provider.bll.application.ProviderApplication;

/**
 * Sizes on the 1920x1080 design, scaled to the screen that init() reads.
 */
public final class AxisUtil {
    private static int width;
    private static int height;

    public static void init() {
        DisplayMetrics metrics = ProviderApplication.getInstance().getApplication().getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }

    public static int scaleX(int x) {
        return x * width / 1920;
    }

    public static int scaleY(int y) {
        return y * height / 1080;
    }

    /**
     * A text size in pixels, scaled by the shorter side.
     */
    public static float scaleTxtSize(int size) {
        return size * Math.min(width, height) / 1080f;
    }
}
