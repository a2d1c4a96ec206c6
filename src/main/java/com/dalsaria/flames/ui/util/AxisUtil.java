package com.dalsaria.flames.ui.util;

import com.dalsaria.flames.provider.bll.application.ProviderApplication;
import com.dalsaria.recommend.util.UiUtil;

/**
 * Sizes on the 1920x1080 design, scaled to the screen (recommend's UiUtil).
 */
public final class AxisUtil {
    /**
     * Gives UiUtil the application; call it once before the scale methods are used.
     */
    public static void init() {
        UiUtil.init(ProviderApplication.getInstance().getApplication());
    }

    /**
     * x and y are design pixels; the results are screen pixels.
     */
    public static int scaleX(int x) {
        return UiUtil.scaleX(x);
    }

    public static int scaleY(int y) {
        return UiUtil.scaleY(y);
    }

    /**
     * A text size in pixels, scaled by the screen's height (the shorter side on a TV).
     */
    public static float scaleTxtSize(int size) {
        return UiUtil.scaleY(size);
    }
}
