package com.pritezo.wangluoyouhua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pritezo.bean.LayoutInformation;
import com.pritezo.bean.ViewSizeAdapter;
import com.pritezo.wangluoyouhua.util.AppConfig;
import com.pritezo.wangluoyouhua.util.Axis;
import com.pritezo.wangluoyouhua.util.Factory;
import com.pritezo.wangluoyouhua.util.ImageCache;
import com.pritezo.wangluoyouhua.util.UIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMemoryActivityManager.class, qualifiers = "w1280dp-h720dp-mdpi")
public class ScreenScaleTest {
    private MainActivity activity;

    /**
     * The design size is 1920x1080. The screen from the qualifiers is 1280x720, so X and Y both
     * scale by 2/3.
     */
    @Before
    public void setUp() {
        AppConfig.width = 1920;
        AppConfig.height = 1080;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void axisFactoryAndUIFactoryScaleTheDesignToTheScreen() {
        // 960 * 1280 / 1920 = 640.
        assertEquals(640, Axis.scaleX(960));
        // 100 * 2/3 = 66.67, truncated to 66.
        assertEquals(66, Axis.scale2(100));
        // The -1 and -2 pass through unscaled. The third argument ends up as the height and the
        // fourth as the width.
        RelativeLayout.LayoutParams params = Factory.createRelativeLayoutParams(300, 540, -1, -2);
        assertEquals(RelativeLayout.LayoutParams.WRAP_CONTENT, params.width);
        assertEquals(RelativeLayout.LayoutParams.MATCH_PARENT, params.height);
        // 300 * 2/3 = 200, and 540 * 720 / 1080 = 360.
        assertEquals(200, params.leftMargin);
        assertEquals(360, params.topMargin);

        View view = new View(activity);
        RelativeLayout parent = new RelativeLayout(activity);
        parent.addView(view, new RelativeLayout.LayoutParams(0, 0));
        // 150 becomes a left margin of 100 and 300 a width of 200. The -1 height is kept, and the
        // view is placed BELOW id 7.
        UIFactory.setRelativeLayoutMargin(7, view, 150, 30, 0, 0, 300, -1, RelativeLayout.BELOW);
        RelativeLayout.LayoutParams scaled = (RelativeLayout.LayoutParams) view.getLayoutParams();
        assertEquals(100, scaled.leftMargin);
        assertEquals(200, scaled.width);
        assertEquals(-1, scaled.height);
        assertEquals(7, scaled.getRules()[RelativeLayout.BELOW]);
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp-mdpi")
    public void portraitSwapsTheDesignSize() {
        // The activity swaps the design size to match the portrait screen.
        assertEquals(1080, AppConfig.width);
        assertEquals(1920, AppConfig.height);
        // 540 * 720 / 1080 = 360, and 960 * 1280 / 1920 = 640.
        assertEquals(360, Axis.scaleX(540));
        assertEquals(640, Axis.scaleY(960, 0));
    }

    @Test
    public void readImagesScalesAnAssetAndAnswersNullForAMissingOne() {
        // The bitmap size follows MainActivity.w and h, so both are set before reading.
        MainActivity.w = 960;
        MainActivity.h = 540;
        Bitmap bitmap = ImageCache.readImages("bg.png");
        assertEquals(96, bitmap.getWidth());
        assertEquals(54, bitmap.getHeight());
        // A missing asset returns null instead of throwing.
        assertNull(ImageCache.readImages("missing.png"));
    }

    @Test
    public void viewSizeAdapterScalesInRelativeAndLinearParents() {
        View inRelative = new View(activity);
        View inLinear = new View(activity);
        LinearLayout linear = new LinearLayout(activity);
        linear.addView(inLinear);
        ViewSizeAdapter adapter = new ViewSizeAdapter(activity, 1920, 1080);
        // 300 and 96 become 200 and 64, 54 becomes 36, and -2 stays as it is. 192 in the
        // LinearLayout becomes 128.
        adapter.setViewLayout(Arrays.asList(
                new LayoutInformation(inRelative, 300, -2, 96, 54, LayoutInformation.RELATIVE_LAYOUT),
                new LayoutInformation(inLinear, 192, 108, 0, 0, LayoutInformation.LINEAR_LAYOUT)));
        RelativeLayout.LayoutParams relative = (RelativeLayout.LayoutParams) inRelative.getLayoutParams();
        assertEquals(200, relative.width);
        assertEquals(-2, relative.height);
        assertEquals(64, relative.leftMargin);
        assertEquals(36, relative.topMargin);
        linear.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        assertEquals(128, inLinear.getMeasuredWidth());
        // 20 * 2/3 = 13.33, truncated to 13.
        assertEquals(13, adapter.getViewWidth(20));
    }
}
