package splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dalsaria.euthenia.provider.bll.entry.AdPosition;
import com.dalsaria.euthenia.ui.style.h5.H5Activity;
import com.google.gson.JsonObject;
import com.pritezo.wangluoyouhua.MainActivity;
import com.pritezo.wangluoyouhua.ShadowMemoryActivityManager;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

import ad.AdElementView;
import ad.image.ImageAdView;
import ad.view.AdProgressView;
import ad.view.AdSkipView;
import ad.view.AdTextView;
import ad.view.AppIconView;
import ad.view.SplashTipView;
import ads.splash.view.SplashAdView;
import app.ad.binder.VideoViewBinder;
import app.ad.preload.StartUp;
import app.ad.view.AdViewCallback;
import app.video.ad.convert.VideoAdData;
import app.video.ad.convert.VideoAdPresenter;
import ad.table.CacheRegistry;
import ads.splash.view.AdVideoPlayer;
import app.ad.preload.AdRig;
import app.device.Md5Hasher;
import app.video.ad.convert.VideoAdView;
import app.ad.preload.AdCacheManager;
import app.channel.ChannelManager;
import standin.AdServer;
import standin.StandInServer;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.cache.VideoCache;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdPlacement;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.Advertisement;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.instanceof_.dispatch.MainThreadDispatcher;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.instanceof_.executor.ThreadPools;

/**
 * A fixed 1280x720 mdpi screen, the same as in the float ad tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-mdpi")
public class SplashAdTest {
    /**
     * Displays are reported to this path, and lastRecord reads the newest of them.
     */
    static final String TRANSMIT = "/dbGold/v2/transmitResult.do";

    Activity activity;
    ViewGroup content;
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

    void open(BaseFloatAd splash) {
        splash.setOnAdDisplayListener(told);
        splash.open();
        // For a failure only the last event counts, so a failure that comes before a later display
        // does not end the wait.
        AdRig.await("the splash on screen", () -> told.has("displaying") || !told.events.isEmpty() && told.events.get(told.events.size() - 1).startsWith("failed"));
    }

    void openSplash() {
        open(new SplashImageVideoView(activity, AdPosition.SPLASH, new AdCacheManager()));
    }

    static void seconds(double seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    /**
     * The "adids" parameter holds a JSON array as a string, and the first element is the record.
     * This throws if nothing has been received yet.
     */
    static JsonObject lastRecord() throws Exception {
        StandInServer.Request last = StandInServer.received(TRANSMIT).get(StandInServer.received(TRANSMIT).size() - 1);
        return JsonParser.parseString(AdServer.params(last).get("adids").getAsString()).getAsJsonArray().get(0).getAsJsonObject();
    }

    @Test
    public void aSplashImageAdCountsDownOverTheScreenAndFinishesWithItsDisplayReported() throws Exception {
        // The count is taken first because the server is shared across the class. The await below
        // then waits for this test's own record.
        int records = StandInServer.received(TRANSMIT).size();
        openSplash();
        assertEquals("[fetch, displaying]", told.events.toString());
        ImageAdView view = (ImageAdView) content.getChildAt(content.getChildCount() - 1);
        assertTrue(view.getAdImageView().getDrawable() != null);
        assertTrue(view.isScreenSizeMatched());
        // the display goes to the ad server at once
        AdRig.await("the display record", () -> StandInServer.received(TRANSMIT).size() > records);
        assertEquals(101, lastRecord().get("adid").getAsInt());

        // After 0.1 s the first tick shows 5. At 2.1 s, 5 − 2 = 3 seconds remain.
        seconds(0.1);
        assertEquals(5, view.skipAdWidget.getTime());
        seconds(2);
        assertEquals(3, view.skipAdWidget.getTime());
        // once back may skip it, the "按返回键退出" hint is revealed
        assertEquals(View.VISIBLE, view.skipAdWidget.hintText.getVisibility());
        assertNotNull(view.skipAdWidget.hintText.getAnimation());
        // The total is now 5.6 s, which is past the 5-second run.
        seconds(3.5);
        assertEquals("[fetch, displaying, finished]", told.events.toString());
        assertNull(view.getParent());
    }

    @Test
    @Config(shadows = ShadowMemoryActivityManager.class)
    public void theMainScreenShowsTheSplashOverItsContentAtItsStart() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup frame = main.findViewById(android.R.id.content);
        // Child 0 is the main screen's own content, and child 1 is the splash on top of it.
        AdRig.await("the splash over the main screen", () -> frame.getChildCount() == 2);
        assertTrue(frame.getChildAt(1) instanceof ImageAdView);
        // 5.5 s is past the 5-second splash, so only the content remains.
        seconds(5.5);
        assertEquals(1, frame.getChildCount());
    }

    /**
     * Idling lets whatever the key posted run before the caller asserts.
     */
    static void press(View view, int keyCode) {
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backSkipsTheSplashOnlyOnceItsSkipTimeHasPassed() {
        openSplash();
        View view = content.getChildAt(content.getChildCount() - 1);
        // At 0.1 s there are 5 seconds left, so back must be ignored.
        seconds(0.1);
        press(view, KeyEvent.KEYCODE_BACK);
        assertEquals("[fetch, displaying]", told.events.toString());
        // 5 seconds with 2 to skip: back works from 3 seconds left
        seconds(2);
        // At 2.1 s there are 3 seconds left, so back now skips.
        press(view, KeyEvent.KEYCODE_BACK);
        assertEquals("[fetch, displaying, skipped]", told.events.toString());
        assertNull(view.getParent());
    }

    @Test
    public void okOnAClickableSplashOpensItsLandingPage() throws Exception {
        int clicks = StandInServer.received("/dbGold/v2/doClick.do").size();
        openSplash();
        View view = content.getChildAt(content.getChildCount() - 1);
        press(view, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("[fetch, displaying, triggered]", told.events.toString());
        // The splash leaves the screen at once. The landing page is looked for only after 0.5 s of
        // looper time.
        assertNull(view.getParent());
        seconds(0.5);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://files.example/files/landing.html", page.getStringExtra(H5Activity.EXTRA_URL));
        assertTrue(page.getBooleanExtra(H5Activity.EXTRA_FULL_SCREEN, false));
        // the click is reported through the queue
        AdRig.await("the click record", () -> StandInServer.received("/dbGold/v2/doClick.do").size() > clicks);
    }

    @Test
    public void noAdOrTheSdkSwitchedOffEndsInOnFailed() {
        // nothing is served for the pre-roll position
        SplashImageVideoView preRoll = new SplashImageVideoView(activity, AdPosition.VIDEO_PRE, new AdCacheManager());
        preRoll.setOnAdDisplayListener(told);
        preRoll.open();
        // This waits for any event, then requires that the failure is the only one.
        AdRig.await("the answer", () -> !told.events.isEmpty());
        assertEquals("[failed: real time interface does not return ads!]", told.events.toString());

        ChannelManager.setConnected(false);
        // A new listener, so the pre-roll failure above is not in its list.
        AdScreenRig.Told toldOff = new AdScreenRig.Told();
        SplashImageVideoView splash = new SplashImageVideoView(activity, AdPosition.SPLASH, new AdCacheManager());
        splash.setOnAdDisplayListener(toldOff);
        splash.open();
        // There is no await here. One idle of the main looper must be enough to deliver this
        // failure.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[failed: euthenia sdk is unavailable!!!2]", toldOff.events.toString());
        assertEquals(0, content.getChildCount());
    }

    /** The splash video in the cache, and the preload having found its ad. */
    static File preloadTheSplashVideo() {
        // This starts the preload. The cached file is named by the hash of the served splash.mp4.
        new AdCacheManager().requestAdvertisement(AdPosition.SPLASH.getId());
        File video = new File(VideoCache.getVideoPath(Md5Hasher.getInstance().hashFile(StandInServer.data("files/splash.mp4"))));
        // Both the file and the stored placement must be present before the ad can be taken from
        // the cache.
        AdRig.await("the splash video and its ad stored", () -> video.isFile() && storedVideoAd() != null);
        // The list is copied into an ArrayList, since List.of alone gives an immutable list.
        AdCacheManager.cachedAds = new ArrayList<>(List.of(storedVideoAd()));
        return video;
    }

    /**
     * Returns the SPLASH placement with ad id 102, or null. Any Throwable from the registry also
     * reads as null, so the await keeps polling instead of failing.
     */
    static AdPlacement storedVideoAd() {
        try {
            for (AdPlacement placement : CacheRegistry.getInstance().getAdPlacementCache().queryByPosition(AdPosition.SPLASH)) {
                if (placement.getAdId() == 102) {
                    return placement;
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /** The device's surface comes up, and the player plays a file of that length. */
    void surfaceUp(AdVideoPlayer player, int millis) {
        // The duration is in milliseconds, with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, player.videoUri), new ShadowMediaPlayer.MediaInfo(millis, 0));
        surfaceUp(player);
    }

    static void surfaceUp(AdVideoPlayer player) {
        // the players act as a device's do on a call in the wrong state: they throw
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(player).getFakeSurfaceHolder();
        // The callbacks are copied so that one which adds or removes a callback cannot break the
        // loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            // Only surfaceCreated is fired, never surfaceChanged.
            callback.surfaceCreated(holder);
        }
    }

    @Test
    public void aSplashVideoPlaysItsCachedFileOverItsCoverAndEndsWithIt() throws Throwable {
        File video = preloadTheSplashVideo();
        openSplash();
        VideoAdView view = (VideoAdView) content.getChildAt(content.getChildCount() - 1);
        AdVideoPlayer player = view.getVideoView();
        assertEquals(Uri.parse(video.getPath()), player.videoUri);
        // Before playback the cover shows a bitmap. Once playback starts it is cleared (see
        // below).
        assertNotNull(((BitmapDrawable) view.getBackgroundView().getDrawable()).getBitmap());

        surfaceUp(player, 3000);
        // 0.3 s gives the player time to prepare and start.
        seconds(0.3);
        assertTrue(player.isPlaying());
        assertNull(((BitmapDrawable) view.getBackgroundView().getDrawable()).getBitmap());
        // The 3000 ms file ends within these 3 s, about 3.3 s after the surface came up.
        seconds(3);
        assertEquals("[fetch, displaying, finished]", told.events.toString());
        assertNull(view.getParent());
    }

    @Test
    public void aMixedSplashCountsItsVideoDownByWhereThePlayerIs() throws Throwable {
        preloadTheSplashVideo();
        open(new SplashMixedView(activity, AdPosition.SPLASH, new AdCacheManager()));
        VideoAdView view = (VideoAdView) content.getChildAt(content.getChildCount() - 1);
        // 5 seconds: they don't pass while the player hasn't started
        seconds(2);
        // No time has passed on the countdown, since the player has not started.
        assertEquals(5, view.skipAdWidget.getTime());
        surfaceUp(view.getVideoView(), 10000);
        seconds(2.5);
        // 5 less the 2 or 3 whole seconds played at the last tick (by the clock alone it would be over)
        int left = view.skipAdWidget.getTime();
        assertTrue("left " + left, left == 2 || left == 3);
        assertEquals("[fetch, displaying]", told.events.toString());
        // This brings the time since start to 7.5 s, past the 5 seconds.
        seconds(5);
        assertEquals("[fetch, displaying, finished]", told.events.toString());
    }

    @Test
    public void aSplashVideoThatDoesNotPlayFallsBackToItsStream() {
        File video = preloadTheSplashVideo();
        openSplash();
        VideoAdView view = (VideoAdView) content.getChildAt(content.getChildCount() - 1);
        AdVideoPlayer player = view.getVideoView();
        // The cached file fails to open, and only the stream has media registered, 3000 ms long.
        ShadowMediaPlayer.addException(DataSource.toDataSource(activity, player.videoUri), new IOException("unreadable"));
        Uri stream = Uri.parse("http://files.example/files/splash.m3u8");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, stream), new ShadowMediaPlayer.MediaInfo(3000, 0));
        surfaceUp(player);
        seconds(0.3);
        // The player has switched to the stream.
        assertEquals(stream, player.videoUri);
        assertTrue(player.isPlaying());
        seconds(3);
        assertEquals("[fetch, displaying, finished]", told.events.toString());
        // The cached file is kept after it failed to play.
        assertTrue(video.isFile());
    }

    @Test
    public void anAdThatArrivesAfterItsTimeoutIsNotShown() throws Exception {
        // the net pool held until the 2 s timeout has fired on its own timer
        ThreadPoolExecutor net = (ThreadPoolExecutor) ThreadPools.netExecutor;
        CountDownLatch held = new CountDownLatch(1);
        // One blocking task per core thread, so the ad request cannot run until the latch is
        // released.
        for (int i = 0; i < net.getCorePoolSize(); i++) {
            net.execute(() -> {
                try {
                    held.await();
                } catch (InterruptedException ignored) {
                }
            });
        }
        SplashImageVideoView splash = new SplashImageVideoView(activity, AdPosition.SPLASH, new AdCacheManager());
        splash.setTimeOut(2000);
        splash.setOnAdDisplayListener(told);
        splash.open();
        // A real sleep is used because the looper's clock does not move the timeout. 2.5 s is past
        // the 2000 ms set above.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        // Only now can the request run, after the timeout has already been handled.
        held.countDown();
        for (int i = 0; i < 3; i++) {
            StartUp.await();
            shadowOf(Looper.getMainLooper()).idle();
        }
        AdRig.await("the late ad handled", () -> splash.state.getStatus() != 13090);
        // The late ad neither displays nor adds a view. The only event is the timeout failure.
        assertEquals("[failed: time out=13089]", told.events.toString());
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void theSplashWidgetsLeaveTheirParentOnDetachSoTheyCanBeAttachedAgain() {
        SplashAdView parent = new SplashAdView(activity);
        for (AdElementView widget : new AdElementView[]{new AdTextView(activity), new AdProgressView(activity), new AppIconView(activity), new SplashTipView(activity)}) {
            widget.attachTo(parent);
            widget.detach();
            widget.attachTo(parent);
            // Attaching again after a detach leaves one child.
            assertEquals(1, widget.getChildCount());
        }
        // The parent has one of each of the four widgets, not duplicates.
        assertEquals(4, parent.getChildCount());
        // the countdown badge takes its layout only once attached
        new AdSkipView(activity).layoutViews(new RelativeLayout.LayoutParams[5]);
    }

    @Test
    public void aMixedSplashLeftOnScreenStopsItsCountdownOnceItFinishes() {
        preloadTheSplashVideo();
        SplashMixedView splash = new SplashMixedView(activity, AdPosition.SPLASH, new AdCacheManager());
        splash.setOnAdDisplayListener(told);
        // The view is left on screen after it finishes, so the countdown has to stop by itself.
        splash.openedNoRemove();
        AdRig.await("the splash on screen", () -> told.has("displaying"));
        VideoAdView view = (VideoAdView) content.getChildAt(content.getChildCount() - 1);
        VideoViewBinder<?, ?> binder = (VideoViewBinder<?, ?>) splash.host.getLayerBinding().bindCallback;
        surfaceUp(view.getVideoView(), 10000);
        // 5 seconds, then the tick that tells the auto finish, then none
        seconds(7.5);
        assertEquals("[fetch, displaying, finished]", told.events.toString());
        // No countdown tick is still posted after the finish.
        assertFalse(MainThreadDispatcher.handler.hasCallbacks(binder.countdownRunnable));
    }

    /** As the video presenter binds once its video has been downloaded. */
    @Test
    public void aVideoBoundOnItsDownloadTakesKeysAndReachesItsBinder() {
        List<String> said = new ArrayList<>();
        VideoAdPresenter presenter = new VideoAdPresenter();
        presenter.setListener(new AdViewCallback<VideoAdView, VideoAdData>() {
            public void onClick() { said.add("click"); }
            public void onShow() { }
            public void onBind(VideoAdView view, VideoAdData model) { said.add("bind"); }
            public void onMessage(String message) { said.add(message); }
            public void onError(Throwable error) { said.add("error " + error); }
            public void onBackPressed() { said.add("back"); }
        });
        VideoViewBinder<VideoAdView, VideoAdData> binder = new VideoViewBinder<>();
        presenter.setBindCallback(binder);
        // The minimal ad: only its position is set.
        Advertisement ad = new Advertisement();
        ad.setAdPosition(AdPosition.SPLASH.getId());
        AdPlacement placement = new AdPlacement();
        placement.setAdvertisement(ad);
        VideoAdView view = presenter.createView(activity);
        presenter.bindViewSafely(view, new VideoAdData(placement));
        press(view, KeyEvent.KEYCODE_DPAD_CENTER);
        // The centre key reports nothing to the listener, and only the bind is heard.
        assertEquals("[bind]", said.toString());
        assertSame(view, binder.getView());
    }
}
