package app.recommend.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.dalsaria.euthenia.manager.OnAdDisplayListener;
import com.dalsaria.euthenia.provider.bll.entry.AdPosition;
import com.dalsaria.euthenia.ui.style.h5.H5Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import app.ad.preload.AdCacheManager;
import app.ad.preload.AdRig;
import splash.AdScreenRig;
import splash.TemplateFloatAd;
import standin.StandInServer;

/** The template float ad, the container that RecommendAdController drives, on the stand-in's clickable image ad. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-mdpi")
public class TemplateFloatAdTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Test
    public void theImageShowsWithItsBubbleInTheButtonColourAndTheBubbleOpensTheLandingPage() {
        AdScreenRig.afterInit();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        List<String> told = new ArrayList<>();
        // The last argument is the button colour, checked below on the bubble's background.
        TemplateFloatAd template = new TemplateFloatAd(activity, AdPosition.SPLASH, new AdCacheManager(), 0xff2196f3);
        // the host app's missing permission is told, and the ad goes on
        assertEquals("缺少READ_EXTERNAL_STORAGE权限", ShadowLog.getLogsForTag("PermissionChecker").get(0).msg);
        template.setOnAdDisplayListener(new OnAdDisplayListener() {
            public void onFetch() { told.add("fetch"); }
            public void onDisplaying() { told.add("displaying"); }
            public void onTriggered() { told.add("triggered"); }
            public void onFailed(Throwable t) { told.add("failed " + t.getMessage()); }
            public void onClosed() { told.add("closed"); }
            public void onTerminated() { told.add("terminated"); }
            public void onSkipped() { told.add("skipped"); }
            public void onFinished() { told.add("finished"); }
        });
        template.open();
        // A failure also ends the wait, so a failed fetch shows up in the assert instead of as a
        // timeout.
        AdRig.await("the ad", () -> told.contains("displaying") || told.toString().contains("failed"));
        assertEquals("[fetch, displaying]", told.toString());

        // The ad view is the last child added to the content frame.
        AdLayoutView view = (AdLayoutView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(View.VISIBLE, view.getExitDownLoadwidget().getVisibility());
        // The bubble's background is a GradientDrawable that carries the button colour.
        ColorStateList colour = ((GradientDrawable) view.downloadText.getBackground()).getColor();
        assertEquals(0xff2196f3, colour.getDefaultColor());
        view.getExitDownLoadwidget().performClick();
        AdRig.await("the click", () -> told.contains("triggered"));
        assertEquals("[fetch, displaying, triggered]", told.toString());
        // After the click, the ad view has been removed from the content frame.
        assertNull(view.getParent());
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The landing page reaches H5Activity as its URL extra.
        assertEquals("http://files.example/files/landing.html", page.getStringExtra(H5Activity.EXTRA_URL));
    }
}
