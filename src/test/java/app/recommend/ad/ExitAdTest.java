package app.recommend.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dalsaria.flames.phrike.core.PhrikeRig;
import com.pritezo.wangluoyouhua.MainActivity;
import com.pritezo.wangluoyouhua.Processes;
import com.pritezo.wangluoyouhua.ShadowMemoryActivityManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.ad.preload.AdRig;
import app.channel.ChannelManager;
import app.download.widget.DownloadItemView;
import app.download.widget.DownloadItemViewTest;
import standin.StandInServer;
import tv.ad.sdk.ui.ad.recommend.widget.AdDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMemoryActivityManager.class, qualifiers = "w1280dp-h720dp-mdpi")
public class ExitAdTest {
    private MainActivity main;

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /** The main screen after its splash ad, with the SDK's store fresh and its endpoints on the stand-in. */
    @Before
    public void setUp() throws Exception {
        AdRig.afterInit();
        AdRig.await("the SDK switch", ChannelManager::isConnected);
        PhrikeRig.start(null);
        Processes.set(RuntimeEnvironment.getApplication());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup frame = main.findViewById(android.R.id.content);
        AdRig.await("the splash", () -> frame.getChildCount() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
    }

    private static void press(View view, int keyCode) {
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** BACK on the main screen, then the exit dialog once its apps are there. */
    private RecommendView back() {
        Dialog before = ShadowDialog.getLatestDialog();
        press(main.getWindow().getDecorView(), KeyEvent.KEYCODE_BACK);
        AdRig.await("the exit dialog", () -> ShadowDialog.getLatestDialog() != before || main.isFinishing());
        assertFalse("the exit ad failed", main.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AdDialog && dialog.isShowing());
        return findRecommendView(dialog.getWindow().getDecorView());
    }

    private static RecommendView findRecommendView(View view) {
        if (view instanceof RecommendView) {
            return (RecommendView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecommendView found = findRecommendView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void backOpensTheExitDialogWithTheStandInsAppsAndItsExitButtonLeaves() throws Exception {
        DownloadItemViewTest.install(RuntimeEnvironment.getApplication(), "com.example.demo");
        RecommendView exit = back();

        List<String> tiles = new ArrayList<>();
        for (DownloadItemView tile : exit.itemViews) {
            tiles.add(tile.titleText.getText() + (tile.installedLabel.getVisibility() == View.VISIBLE ? "*" : ""));
        }
        // the apps not installed first, their titles cut to five letters
        assertEquals("[Cinem..., Music..., Weath..., Kids ..., Karao..., Demo*]", tiles.toString());
        assertTrue(exit.itemViews.get(0).iconView.getDrawable() != null);
        assertTrue(exit.getBtExit().isFocused());

        press(exit.getBtExit(), KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(main.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void stayingClosesTheDialogAndWithoutAnExitAdBackLeaves() throws Exception {
        RecommendView exit = back();
        exit.getBtCancel().requestFocus();
        press(exit.getBtCancel(), KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(main.isFinishing());

        exit = back();
        press(exit.getBtExit(), KeyEvent.KEYCODE_BACK);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(main.isFinishing());

        ChannelManager.setConnected(false);
        press(main.getWindow().getDecorView(), KeyEvent.KEYCODE_BACK);
        assertTrue(main.isFinishing());
    }
}
