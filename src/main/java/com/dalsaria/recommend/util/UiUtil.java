/*
 * Scales sizes designed for a 1920x1080 screen to the device's pixel size. init must run first;
 * until then both stored sizes are zero and every scaled value is 0.
 */
package com.dalsaria.recommend.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public final class UiUtil {

    private static int screenWidth;
    private static int screenHeight;


    public static void init(Context context) {
        if (context == null) return;
        DisplayMetrics metric = context.getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = metric.widthPixels;     // 屏幕宽度（像素）
        screenHeight = metric.heightPixels;   // 屏幕高度（像素）

        // Only one correction applies: the width is adjusted only when the height was not
        // corrected.
        if (screenHeight == 672) {
            screenHeight = 720;

        } else if (screenWidth == 1008) {
            screenWidth = 1080;
        }
    }

    public static int scaleX(int pixel) {
        // Multiplies before dividing so integer division loses less; e.g. 100 on a 1280-wide
        // screen gives 100*1280/1920 = 66.
        return pixel * screenWidth / 1920;
    }

    public static int scaleY(int pixel) {
        return pixel * screenHeight / 1080;
    }

    /**
     * Width and height of -1 and -2 pass through as MATCH_PARENT and WRAP_CONTENT; other sizes and
     * both margins are scaled. The result is RelativeLayout params with zero right and bottom
     * margins.
     */
    public static ViewGroup.LayoutParams createLayoutParams(int leftMargin, int topMargin, int width, int height) {
        leftMargin = scaleX(leftMargin);
        topMargin = scaleY(topMargin);

        if (width == -1) {
            width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (width == -2) {
            width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            width = scaleX(width);
        }
        if (height == -1) {
            height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (height == -2) {
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            height = scaleY(height);
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.setMargins(leftMargin, topMargin, 0, 0);
        return layoutParams;
    }
}
