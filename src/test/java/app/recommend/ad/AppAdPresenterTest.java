package app.recommend.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.view.KeyEvent;
import android.view.View;

import com.dalsaria.flames.phrike.core.PhrikeRig;
import com.dalsaria.euthenia.provider.bll.entry.AdPosition;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.List;

import ad.image.ImageAdData;
import app.ad.view.AdViewCallback;
import app.download.widget.DownloadItemViewTest;
import app.download.widget.NotifyTextLayout;
import router.download.DownloadObserver;
import router.model.RouterInfo;
import standin.AdServer;
import standin.StandInServer;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdPlacement;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.Advertisement;

/** The app ads' presenters bound as their containers bind them, with the listener the container is. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-mdpi")
public class AppAdPresenterTest {
    /**
     * The path the app posts its jump record to. The tests wait for this request to arrive,
     * because it is sent after the click has returned.
     */
    static final String JUMP = "/dbGold/v2/doAppJump.do";
    private Application app;
    private Activity screen;
    /** What the presenter told its container. */
    private final List<String> told = new ArrayList<>();
    /**
     * Each callback is recorded as one word, so a test can assert the order of all callbacks as a
     * single string. onShow records nothing, so it never appears in the expected lists.
     */
    private final AdViewCallback<View, ImageAdData> container = new AdViewCallback<View, ImageAdData>() {
        public void onClick() { told.add("click"); }
        public void onShow() { }
        public void onBind(View view, ImageAdData model) { told.add("bind"); }
        public void onMessage(String message) { told.add(message); }
        public void onError(Throwable error) { told.add("error " + error); }
        public void onBackPressed() { told.add("back"); }
    };

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void setUp() throws Exception {
        // The server starts once per class and is cleared per test, so received(JUMP) holds only
        // this test's requests.
        StandInServer.clear();
        PhrikeRig.forgetFileProviderRoots();
        app = PhrikeRig.start(null);
        // Registers 100000 blocks in total, free and available for the cache directory, so it
        // reports free space under Robolectric.
        ShadowStatFs.registerStats(app.getCacheDir(), 100000, 100000, 100000);
        // The observer list is static, so observers left by an earlier test would otherwise also
        // hear this test's downloads.
        DownloadObserver.observers.clear();
        screen = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        PhrikeRig.forgetFileProviderRoots();
    }

    /** The stand-in's exit image ad 601 whose app (the demo app) opens through its route once installed. */
    static ImageAdData installAd(int clickable) throws Exception {
        Advertisement ad = new Advertisement();
        ad.setAdId(601L);
        ad.setAdPosition(AdPosition.AD_EXIT.getId());
        ad.setClickable(clickable);
        ad.setShowAd(1);
        AdItem app = DownloadItemViewTest.demoApp();
        RouterInfo route = new RouterInfo();
        // With this route the installed-app test expects com.example.demo.Main to open.
        route.setStartType(0);
        route.setIntentType(1);
        route.setPackageName("com.example.demo");
        app.setTracker(route);
        ad.setAppEntity(app);
        AdPlacement placement = new AdPlacement();
        placement.setAdvertisement(ad);
        ImageAdData data = new ImageAdData(placement);
        // At 96 pixels wide, the shown image can be told from the app icon by its width.
        data.setAdBitmap(Bitmap.createBitmap(96, 54, Bitmap.Config.ARGB_8888));
        return data;
    }

    /**
     * Sends both halves of the key press, then idles the main looper so that posted work, such as
     * a dismiss, has run before the asserts.
     */
    private static void press(View view, int keyCode) {
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theExitImageAdShowsItsImageWithTheButtonsAndTellsExitAndStay() throws Exception {
        ImageAdData data = installAd(0);
        AdSplashView presenter = new AdSplashView();
        presenter.setListener(container);
        RecommendItemView view = presenter.createView(screen);
        presenter.bind(view, data);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[bind]", told.toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // the ad image, not the app icon, with rounded corners
        assertEquals(96, ((RoundedBitmapDrawable) view.getAdImageView().getDrawable()).getBitmap().getWidth());
        // With clickable 0 the OK tip stays invisible.
        assertEquals(View.INVISIBLE, view.okTip.getVisibility());

        // BACK on the exit button tells "back" and closes the dialog, with no click.
        press(view.getBtExit(), KeyEvent.KEYCODE_BACK);
        assertEquals("[bind, back]", told.toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A fresh presenter on the same data. A click on exit arrives through onMessage as "click
        // exit", not through onClick.
        AdSplashView again = new AdSplashView();
        again.setListener(container);
        RecommendItemView second = again.createView(screen);
        again.bind(second, data);
        second.getBtExit().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[bind, back, bind, click exit]", told.toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theBubbleDownloadsTheAppShowingProgressThenInstallsItWithAJumpRecord() throws Exception {
        RecommendAdController presenter = new RecommendAdController();
        // TemplateFloatAdTest checks that the bubble's background takes this colour.
        presenter.setButtonColor(0xff2196f3);
        presenter.setListener(container);
        AdLayoutView view = presenter.createView(screen);
        screen.setContentView(view);
        // Clickable 3 shows the download bubble.
        presenter.bind(view, installAd(3));
        assertEquals(View.VISIBLE, view.getExitDownLoadwidget().getVisibility());

        view.getExitDownLoadwidget().performClick();
        // Once the jump record has arrived, the download has finished and the installer has been
        // started, so the checks below read the final state.
        PhrikeRig.await("the jump record", () -> !StandInServer.received(JUMP).isEmpty());
        assertEquals("[bind, click]", told.toString());
        // After completion the bubble still shows the downloading status, at 100%.
        assertEquals("正在下载\n100%", view.getExitDownLoadwidget().getClickTv().getText().toString());
        assertEquals(100, view.getExitDownLoadwidget().progressBar.getCurrent());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        JsonObject sent = AdServer.params(StandInServer.received(JUMP).get(0));
        assertEquals(601, sent.get("adid").getAsLong());
        // jumptype is 1 for a download to the installer. The installed-app test expects 0 for an
        // opened app.
        assertEquals(1, sent.get("jumptype").getAsInt());
    }

    @Test
    public void anInstalledAppIsOpenedThroughItsRouteInsteadOfDownloaded() throws Exception {
        DownloadItemViewTest.install(app, "com.example.demo");
        RecommendAdController presenter = new RecommendAdController();
        presenter.setListener(container);
        AdLayoutView view = presenter.createView(screen);
        presenter.bind(view, installAd(3));
        view.getExitDownLoadwidget().performClick();
        PhrikeRig.await("the jump record", () -> !StandInServer.received(JUMP).isEmpty());

        // The route opens from the screen activity, while the installer starts from the
        // application.
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.demo", "com.example.demo.Main"), opened.getComponent());
        assertEquals(0, AdServer.params(StandInServer.received(JUMP).get(0)).get("jumptype").getAsInt());
        // No request for the apk, because an installed app is opened and not downloaded.
        assertTrue(StandInServer.received("/files/demo.apk").isEmpty());
    }

    @Test
    public void eachDownloadBubbleShowsItsOwnStatus() {
        NotifyTextLayout first = new NotifyTextLayout(screen);
        NotifyTextLayout second = new NotifyTextLayout(screen);
        // Releasing one bubble must not stop another bubble's status from showing.
        first.release();
        second.onStatus("正在下载\n50%", 50);
        assertEquals("正在下载\n50%", second.getClickTv().getText().toString());
        assertEquals(50, second.progressBar.getCurrent());
        second.release();
    }
}
