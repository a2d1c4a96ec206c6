package splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adsdk.core.splash.view.widget.GifImageView;
import com.dalsaria.euthenia.provider.bll.entry.AdPosition;
import com.dalsaria.euthenia.ui.AdContainerAlign;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import ad.container.ScreenAd;
import ad.image.ImageAdView;
import app.ad.preload.AdRig;
import app.ad.preload.AdCacheManager;
import app.net.error.ApiException;
import synchronized_.synchronized_.synchronized_.volatile_.strictfp_.gif.GifAdConverter;
import synchronized_.synchronized_.synchronized_.volatile_.strictfp_.gif.GifAdView;

/**
 * The qualifiers fix a 1280x720 mdpi screen. The corner ad's 213x120 size below is worked out from
 * that width and height.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-mdpi")
public class FloatAndScreenSaverAdTest {
    Activity activity;
    ViewGroup content;
    /**
     * A new instance per test, since JUnit builds the test class again for each method, so each
     * test's event list starts empty.
     */
    final AdScreenRig.Told told = new AdScreenRig.Told();

    @BeforeClass
    public static void server() throws Exception {
        AdScreenRig.startServer();
    }

    @Before
    public void setUp() {
        AdScreenRig.afterInit();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        content = activity.findViewById(android.R.id.content);
    }

    /**
     * This also returns on any "failed" event, so a failure ends the wait and the next assertion
     * shows it.
     */
    void awaitDisplaying(int times) {
        AdRig.await("the ad on screen", () -> told.events.stream().filter("displaying"::equals).count() >= times
                || told.events.stream().anyMatch(e -> e.startsWith("failed")));
    }

    /**
     * Only the paused main looper's clock moves, not the wall clock. For example, 10.5 s idles
     * 10500 ms, and anything under a millisecond is truncated.
     */
    static void seconds(double seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    @Test
    public void aPauseGifShowsItsFramesInTurn() {
        ImageFloatAd pause = new ImageFloatAd(activity, AdPosition.VIDEO_PAUSE, new AdCacheManager());
        pause.setOnAdDisplayListener(told);
        pause.open();
        awaitDisplaying(1);
        assertEquals("[fetch, displaying]", told.events.toString());
        // The ad view is the last child added to the content frame.
        GifAdView view = (GifAdView) content.getChildAt(content.getChildCount() - 1);
        GifImageView gif = view.getGifImageView();
        Bitmap first = gif.getTmpBitmap();
        assertEquals(160, first.getWidth());
        assertEquals(90, first.getHeight());
        // The centre pixel of the 160x90 frame.
        int firstColour = first.getPixel(80, 45);
        // The wait is the current frame's delay in milliseconds, converted to seconds, plus 10 ms.
        // That is just enough for the next frame to be drawn.
        seconds(gif.decoder.getNextDelay() / 1000.0 + 0.01);
        assertTrue(firstColour != gif.getTmpBitmap().getPixel(80, 45));

        pause.close();
        // Idling runs the removal so that both "closed" and the empty content can be checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[fetch, displaying, closed]", told.events.toString());
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void aCornerAdSitsWhereItIsToldAndOtherContainersRefuseAPlace() {
        RelativeLayout player = new RelativeLayout(activity);
        activity.setContentView(player);
        VideoFloatAd corner = new VideoFloatAd(activity, AdPosition.VIDEO_FLOAT, new AdCacheManager());
        corner.setParentView(player);
        corner.setAdContainerAlign(AdContainerAlign.LEFT_TOP);
        corner.setOnAdDisplayListener(told);
        corner.open();
        awaitDisplaying(1);
        assertEquals("[fetch, displaying]", told.events.toString());
        ImageAdView view = (ImageAdView) player.getChildAt(0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_LEFT));
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_TOP));
        assertEquals(0, params.getRule(RelativeLayout.ALIGN_PARENT_RIGHT));
        // the 320x180 image, on the 1920x1080 design scaled to 1280x720
        assertEquals(213, params.width);
        assertEquals(120, params.height);
        // A pause ad refuses an alignment at once, before open. fail() catches the case where no
        // ApiException comes.
        try {
            new ImageFloatAd(activity, AdPosition.VIDEO_PAUSE, new AdCacheManager()).setAdContainerAlign(AdContainerAlign.LEFT_TOP);
            fail();
        } catch (ApiException expected) {
        }
    }

    @Test
    public void theScreenSaverShowsAgainAfterItFinishesUntilAKeyEndsIt() {
        ScreenAd screenSaver = new ScreenAd(activity);
        screenSaver.setOnAdDisplayListener(told);
        screenSaver.open();
        awaitDisplaying(1);
        // This is kept to show that the second showing uses a new controller.
        SplashImageView first = screenSaver.adController;
        // its 10 seconds; (the ad requests' 100 ms guard runs on the wall clock, which the looper's
        // seconds don't move)
        AdCacheManager.lastRequestTime = 0;
        // 10.5 s runs past the 10-second ad with some margin.
        seconds(10.5);
        awaitDisplaying(2);
        assertEquals("[fetch, displaying, finished, fetch, displaying]", told.events.toString());
        assertNotSame(first, screenSaver.adController);
        // The next showing replaces the finished view instead of stacking on it.
        assertEquals(1, content.getChildCount());

        View next = content.getChildAt(0);
        next.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        // Another full 10-second run passes after the skip, and no further fetch or display
        // follows it.
        seconds(11);
        assertEquals("[fetch, displaying, finished, fetch, displaying, skipped]", told.events.toString());
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void aGifWhoseHostRefusesTheConnectionIsAFailedDownload() throws Exception {
        // Port 1 refuses the connection. The failed download answers null rather than throwing.
        assertNull(GifAdConverter.downloadBytes("http://files.example:1/files/pause.gif"));
    }
}
