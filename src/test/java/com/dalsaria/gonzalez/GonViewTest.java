package com.dalsaria.gonzalez;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsaria.gonzalez.view.GonTextView;
import com.dalsaria.recommend.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Design pixels (1920x1080) come out in screen pixels on a 1280x720 screen: x by 2/3, y by 2/3.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-mdpi")
public class GonViewTest {

    @Test
    public void sizesSetInCodeAreScaledAndKeptThroughNewParams() {
        GonTextView view = new GonTextView(RuntimeEnvironment.getApplication());
        // 960 × 2/3 = 640.
        view.setGonWidth(960);
        // -2 is WRAP_CONTENT and is kept unscaled.
        view.setGonHeight(-2);
        view.setGonMarginLeft(300);
        // 30 → 20 on all four sides.
        view.setGonPadding(30);
        // 54 → 36.
        view.setGonTextSize(54);
        // The new 10x10 params are replaced by the sizes set above.
        view.setLayoutParams(new RelativeLayout.LayoutParams(10, 10));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        assertEquals(640, params.width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, params.height);
        assertEquals(200, params.leftMargin);
        assertEquals(0, params.topMargin);
        assertEquals(20, view.getPaddingLeft());
        assertEquals(20, view.getPaddingBottom());
        assertEquals(36f, view.getTextSize(), 0f);

        // Set after the params swap, so it applies to the current params: 540 → 360.
        view.setGonMarginTop(540);
        assertEquals(360, ((RelativeLayout.LayoutParams) view.getLayoutParams()).topMargin);
    }

    @Test
    public void sizesFromXmlAttributesAreScaled() {
        Context context = RuntimeEnvironment.getApplication();
        // Inflating with a parent makes the layout params from the XML; false keeps the view
        // unattached.
        View item = LayoutInflater.from(context).inflate(R.layout.recommend_list_item, new FrameLayout(context), false);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) item.getLayoutParams();
        assertEquals(160, params.width);
        assertEquals(186, params.height);
        assertEquals(20, params.leftMargin);
        assertEquals(20, params.bottomMargin);
        TextView name = item.findViewById(R.id.recommend_list_item_name);
        assertEquals(18f, name.getTextSize(), 0f);
        assertEquals(146, name.getMaxWidth());
        assertEquals(13, ((ViewGroup.MarginLayoutParams) name.getLayoutParams()).topMargin);
    }
}
