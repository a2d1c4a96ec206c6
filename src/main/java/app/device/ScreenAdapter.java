/*
 * Scales sizes designed for a 1920 by 1080 layout to the current screen, using display metrics
 * cached in static fields. init fills those fields, and getInstance reruns init on every call
 * before returning the shared instance, so the metrics are refreshed each time. The instance
 * methods read only the static fields and return 0 for every size until init has run with a
 * non-null context.
 */
package app.device;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

public final class ScreenAdapter {
    public static int screenWidth;
    public static int screenHeight;
    public static float scaledDensity;

    public ScreenAdapter() {

    }

    public static ScreenAdapter getInstance() {
        init(DalsariaAdManager.getInstance().getApplicationContext());
        return SingletonHolder.getInstance();
    }

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        DisplayMetrics outDisplaymetrics = context.getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = outDisplaymetrics.widthPixels;
        screenHeight = outDisplaymetrics.heightPixels;
        scaledDensity = outDisplaymetrics.scaledDensity;

        // Only one correction applies: a height of 672 becomes 720 and the width is then left
        // alone, while a width of 1008 becomes 1080 only when the height was not 672.
        if (screenHeight == 672) {
            screenHeight = 720;
        } else if (screenWidth == 1008) {
            screenWidth = 1080;
        }
    }

    private int scaleByMinSide(int size) {
        // Scales by the shorter screen side against 1080; for size 100 on 1280x720, 100 * 720 /
        // 1080 = 66 after integer division.
        return (size * Math.min(screenWidth, screenHeight)) / Math.min(1920, 1080);
    }

    public int scaleToDp(int size) {
        // Continuing the example, 66 with scaledDensity 1.5 gives 44.
        return (int) (scaleByMinSide(size) / scaledDensity);
    }

    public int scaleHeight(int height) {
        return height * screenHeight / 1080;
    }

    public int scaleWidth(int width) {
        return width * screenWidth / 1920;
    }

    public RelativeLayout.LayoutParams createLayoutParams(int left, int top, int width, int height) {


        int scaledLeft = scaleWidth(left);
        int scaledTop = scaleHeight(top);
        int scaledWidth, scaledHeight;
        // MATCH_PARENT and WRAP_CONTENT are negative markers and must pass through unscaled:
        // scaling -1 on a 1280-wide screen gives -1280 / 1920 = 0, which would make a zero-width
        // view.
        if (width == ViewGroup.LayoutParams.MATCH_PARENT) {
            scaledWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            scaledWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            scaledWidth = scaleWidth(width);
        }
        if (height == ViewGroup.LayoutParams.MATCH_PARENT) {
            scaledHeight = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            scaledHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            scaledHeight = scaleHeight(height);
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                scaledWidth,
                scaledHeight);
        // Position is expressed only as left and top margins, scaled like sizes; the right and
        // bottom margins are 0.
        params.setMargins(scaledLeft, scaledTop, 0, 0);
        return params;
    }

    public static class SingletonHolder {
        public static ScreenAdapter instance = new ScreenAdapter();

        public static ScreenAdapter getInstance() {
            return instance;
        }
    }
}
