package app.recommend.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dalsaria.flames.phrike.core.PhrikeRig;
import com.google.gson.JsonObject;
import com.pritezo.wangluoyouhua.MainActivity;
import com.pritezo.wangluoyouhua.Processes;
import com.pritezo.wangluoyouhua.ShadowMemoryActivityManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.ad.preload.AdRig;
import app.channel.ChannelManager;
import app.download.widget.DownloadItemView;
import app.download.widget.DownloadItemViewTest;
import router.download.DownloadObserver;
import standin.AdServer;
import standin.StandInServer;
import tv.ad.sdk.ui.ad.recommend.widget.AdDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMemoryActivityManager.class, qualifiers = "w1280dp-h720dp-mdpi")
public class ExitAdTest {
    /**
     * The same jump record path that AppAdPresenterTest waits on.
     */
    static final String JUMP = "/dbGold/v2/doAppJump.do";
    private MainActivity main;

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /** The main screen after its splash ad, with the SDK's store fresh and its endpoints on the stand-in. */
    @Before
    public void setUp() throws Exception {
        AdRig.afterInit();
        // The SDK switch must be on before the app starts, or BACK leaves without an exit dialog.
        AdRig.await("the SDK switch", ChannelManager::isConnected);
        PhrikeRig.start(null);
        Processes.set(RuntimeEnvironment.getApplication());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup frame = main.findViewById(android.R.id.content);
        // The splash is the content frame's second child. Idling 5.5 s of looper time lets its
        // timers run before any test presses BACK.
        AdRig.await("the splash", () -> frame.getChildCount() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
    }

    @After
    public void tearDown() throws Exception {
        // The exit-ad test swaps the ad data through this property. It is cleared so later tests
        // get the default apps again.
        System.clearProperty("standin.ads");
        PhrikeRig.forgetFileProviderRoots();
    }

    private static void press(View view, int keyCode) {
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** BACK on the main screen, then the exit dialog's view of the type once it shows. */
    private <T extends View> T back(Class<T> type) {
        // The earlier dialog is kept so a new one can be told apart. A finishing activity also
        // ends the wait, so a failed exit ad fails the assert instead of timing out.
        Dialog before = ShadowDialog.getLatestDialog();
        press(main.getWindow().getDecorView(), KeyEvent.KEYCODE_BACK);
        AdRig.await("the exit dialog", () -> ShadowDialog.getLatestDialog() != before || main.isFinishing());
        assertFalse("the exit ad failed", main.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AdDialog && dialog.isShowing());
        return find(dialog.getWindow().getDecorView(), type);
    }

    /**
     * Depth-first search in child order, checking the view itself first. Returns the first match,
     * or null if none matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void backOpensTheExitDialogWithTheStandInsAppsAndItsExitButtonLeaves() throws Exception {
        // Installed before BACK, so the demo tile carries the installed mark and sorts last.
        DownloadItemViewTest.install(RuntimeEnvironment.getApplication(), "com.example.demo");
        RecommendView exit = back(RecommendView.class);

        List<String> tiles = new ArrayList<>();
        for (DownloadItemView tile : exit.itemViews) {
            // "*" marks a tile whose installed label is visible.
            tiles.add(tile.titleText.getText() + (tile.installedLabel.getVisibility() == View.VISIBLE ? "*" : ""));
        }
        // the apps not installed first, their titles cut to five letters
        assertEquals("[Cinem..., Music..., Weath..., Kids ..., Karao..., Demo*]", tiles.toString());
        assertTrue(exit.itemViews.get(0).iconView.getDrawable() != null);
        // The exit button has focus when the dialog opens, so OK leaves the app.
        assertTrue(exit.getBtExit().isFocused());

        press(exit.getBtExit(), KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(main.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aClickOnTheExitButtonLeavesAsOkDoes() throws Exception {
        RecommendView exit = back(RecommendView.class);
        exit.getBtExit().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Data with an install-type exit ad (601, the demo app) and no exit apps. */
    @Test
    public void withAnExitAdInsteadOfAppsBackShowsItAndItsAppDownloadsToTheInstallerWithAJumpRecord() throws Exception {
        // Set before BACK, so the dialog built then reads the exit-ad data.
        System.setProperty("standin.ads", "exit-ad.json");
        // The same resets that AppAdPresenterTest does in setUp, done here after the main screen
        // has started.
        StandInServer.clear();
        PhrikeRig.forgetFileProviderRoots();
        ShadowStatFs.registerStats(main.getCacheDir(), 100000, 100000, 100000);
        DownloadObserver.observers.clear();
        RecommendItemView ad = back(RecommendItemView.class);
        assertTrue(ad.getAdImageView().getDrawable() != null);
        assertTrue(ad.getAdImageView().isFocused());

        PhrikeRig.nextAction(); // after the splash's pause of the downloads
        press(ad.getAdImageView(), KeyEvent.KEYCODE_DPAD_CENTER);
        PhrikeRig.await("the jump record", () -> !StandInServer.received(JUMP).isEmpty());
        // Clicking the ad closes the dialog but keeps the app running.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(main.isFinishing());
        Intent install = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        JsonObject sent = AdServer.params(StandInServer.received(JUMP).get(0));
        assertEquals(601, sent.get("adid").getAsLong());
        assertEquals(1, sent.get("jumptype").getAsInt());
    }

    @Test
    public void stayingClosesTheDialogAndWithoutAnExitAdBackLeaves() throws Exception {
        RecommendView exit = back(RecommendView.class);
        // The exit button holds focus by default, so Cancel must take focus before OK.
        exit.getBtCancel().requestFocus();
        press(exit.getBtCancel(), KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(main.isFinishing());

        exit = back(RecommendView.class);
        // BACK on the exit button closes the dialog without leaving.
        press(exit.getBtExit(), KeyEvent.KEYCODE_BACK);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(main.isFinishing());

        // With the SDK switch off, BACK finishes the activity at once and shows no dialog.
        ChannelManager.setConnected(false);
        press(main.getWindow().getDecorView(), KeyEvent.KEYCODE_BACK);
        assertTrue(main.isFinishing());
    }

    @Test
    public void theExitAppsViewCanBeShownAgain() {
        RecommendView exit = new RecommendView(main);
        ViewGroup frame = main.findViewById(android.R.id.content);
        // Attached and detached twice. The second attach must not fail on state left by the first
        // detach.
        for (int i = 0; i < 2; i++) {
            frame.addView(exit);
            frame.removeView(exit);
        }
    }
}
