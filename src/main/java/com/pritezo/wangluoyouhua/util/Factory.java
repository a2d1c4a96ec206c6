/*
 * Builds RelativeLayout parameters whose size and top-left margins are scaled from reference
 * coordinates through Axis.
 */
package com.pritezo.wangluoyouhua.util;

import android.widget.RelativeLayout;

public class Factory {
    public static RelativeLayout.LayoutParams createRelativeLayoutParams(int x, int y, int w, int h) {
        return createRelativeLayoutParams(x, y, w, h, 0f, 0f);
    }

    public static RelativeLayout.LayoutParams createRelativeLayoutParams(int x, int y, int w, int h, float dx, float dy) {
        int aX = Axis.scaleX(x, dx);
        int aY = Axis.scaleY(y, dy);
        // Inputs -1 and -2 are swapped, so -1 yields WRAP_CONTENT (-2) and -2 yields MATCH_PARENT
        // (-1). Other values are scaled.
        int aW = w == -1 ? -2 : w == -2 ? -1 : Axis.scaleX(w, dx);
        int aH = h == -1 ? -2 : h == -2 ? -1 : Axis.scaleY(h, dy);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(aW, aH);
        params.setMargins(aX, aY, 0, 0);
        return params;
    }
}
