/*
 * Converts sizes and offsets given in the AppConfig reference resolution into pixels for the
 * current screen. ScreenCheck must run first: it reads the display metrics through Base, stores
 * them in the static fields, and may rewrite AppConfig. Every scale method divides by those
 * values.
 */
package com.pritezo.wangluoyouhua.util;

import android.util.DisplayMetrics;

import com.pritezo.wangluoyouhua.Base;

public class Axis {
    public static int width;
    public static int height;
    public static DisplayMetrics metrics;
    private static float scaledDensity;

    public static void ScreenCheck() {
        metrics = new DisplayMetrics();
        Base.getInstance().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        scaledDensity = metrics.scaledDensity;
        // A 672-pixel height is treated as 720. A 672-pixel width shrinks the reference by
        // 672/720, so 1920 becomes 1792.
        if (height == 672) {
            height = 720;
        }
        // Portrait screens switch the reference to 1080 by 1920.
        if (width < height) {
            AppConfig.width = 1080;
            AppConfig.height = 1920;
        }
        if (metrics.widthPixels == 672) {
            AppConfig.height = (AppConfig.height * 672) / 720;
            AppConfig.width = (AppConfig.width * 672) / 720;
        }
    }

    public static int scaleX(int w) {
        return scaleX(w, 0);
    }

    public static int scaleX(int w, float p) {
        // p removes the same fraction from both sides before taking the ratio. With p = 0 on a
        // 1280-wide screen, scaleX(960) is 960*1280/1920 = 640.
        return (int) (w * (width - width * p) / (AppConfig.width - AppConfig.width * p));
    }

    public static int scaleY(int h, float p) {
        return (int) (h * (height - height * p) / (AppConfig.height - AppConfig.height * p));
    }

    public static int scale2(int size) {
        // Uses the shorter side of each. For example, 100 on a 720-pixel short side against 1080
        // gives 66.
        return (Math.min(width, height) * size) / Math.min(AppConfig.width, AppConfig.height);
    }

    public static int scaleTextSize(int size) {
        // Dividing by scaledDensity turns the pixel result into a size in sp units.
        return (int) (scale2(size) / scaledDensity);
    }
}
