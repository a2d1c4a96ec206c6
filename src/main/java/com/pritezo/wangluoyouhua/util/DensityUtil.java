/*
 * Reads the screen size and scaled density from the application resources, and scales a size by
 * the shorter screen side against 1080.
 */
package com.pritezo.wangluoyouhua.util;

import com.pritezo.wangluoyouhua.MyApplication;

public class DensityUtil {
    public static int getScreenWidth() {
        return MyApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return MyApplication.getInstance().getResources().getDisplayMetrics().heightPixels;
    }

    public static float getScaledDensity() {
        return MyApplication.getInstance().getResources().getDisplayMetrics().scaledDensity;
    }

    public static int scaleSize(int size) {
        // Example: 30 on a 720-pixel short side with density 2.0 gives 30*720/1080/2 = 10.
        return (int) (size * Math.min(getScreenWidth(), getScreenHeight()) / Math.min(1920, 1080) / getScaledDensity());
    }
}
