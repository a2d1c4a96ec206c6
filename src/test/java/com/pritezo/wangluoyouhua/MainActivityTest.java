package com.pritezo.wangluoyouhua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMemoryActivityManager.class, qualifiers = "w1280dp-h720dp-mdpi")
public class MainActivityTest {

    /**
     * Collects the text of every visible TextView, depth first. A parent's visibility is not
     * checked, so text under a GONE container is still collected.
     */
    public static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void mainScreenListsRunningProgramsWithSystemOnesMarked() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertEquals(app, MyApplication.getInstance());
        Processes.set(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        assertEquals(activity, Base.getInstance());
        // 1280 comes from the w1280dp mdpi qualifiers.
        assertEquals(1280, MainActivity.w);
        List<String> texts = texts(activity.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(texts.toString(), texts.contains("正在运行的程序"));
        // The memory figures come from ShadowMemoryActivityManager: pid 101 * 10 = 1010 KB. Player
        // has no system flag, so it carries no marker.
        assertTrue(texts.toString(), texts.contains("Player    1010 KB"));
        assertTrue(texts.toString(), texts.contains("Launcher    1020 KB    系统"));
        // surfaceflinger has no package but still gets the system marker.
        assertTrue(texts.toString(), texts.contains("surfaceflinger    1030 KB    系统"));
    }
}
