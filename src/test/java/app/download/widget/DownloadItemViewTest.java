package app.download.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;

import com.dalsaria.flames.phrike.core.DataChanger;
import com.dalsaria.flames.phrike.core.DownloadManager;
import com.dalsaria.flames.phrike.core.PhrikeRig;
import com.dalsaria.flames.phrike.entity.DownloadEntry;
import com.dalsaria.flames.phrike.entity.DownloadStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.concurrent.TimeUnit;

import app.recommend.ad.AdItem;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-mdpi")
public class DownloadItemViewTest {
    private Application app;

    /** An app of the exit ad's list as AdConfigParser fills it, its apk on the stand-in's file host. */
    public static AdItem demoApp() throws Exception {
        byte[] apk = Files.readAllBytes(StandInServer.data("files/demo.apk").toPath());
        AdItem item = new AdItem();
        item.setAdId("com.example.demo");
        item.setAdType("77");
        item.setTitle("Demo Player");
        item.setCoverMd5("http://files.example/files/demo.apk");
        // The apk's size in bytes, as text.
        item.setApkUrl(String.valueOf(apk.length));
        // %032x pads to 32 hex digits, so a digest whose first byte is 0x0a prints as "0a…" rather
        // than "a…".
        item.setIconUrl(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk))));
        return item;
    }

    /** Puts a launchable app of that package on the device. */
    public static void install(Application app, String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // Emptied so that the request counts below cover this test alone.
        StandInServer.clear();
        // Forgotten before and after each test, so that roots from an earlier app don't carry into
        // this one.
        PhrikeRig.forgetFileProviderRoots();
        app = PhrikeRig.start(null);
        // Gives the cache directory 100000 blocks, all of them free and available.
        ShadowStatFs.registerStats(app.getCacheDir(), 100000, 100000, 100000);
    }

    @After
    public void tearDown() throws Exception {
        PhrikeRig.forgetFileProviderRoots();
    }

    @Test
    public void aClickDownloadsTheAppThenInstallsIt() throws Exception {
        DownloadItemView tile = new DownloadItemView(app);
        tile.setData(demoApp());
        assertEquals("Demo ...", tile.titleText.getText().toString());

        tile.performClick();
        // Right after the click, the download is only queued.
        assertEquals("等待下载", tile.statusText.getText().toString());
        assertEquals(View.VISIBLE, tile.progressLayout.getVisibility());
        // The progress layout hides once the download ends.
        PhrikeRig.await("the tile told of the end", () -> tile.progressLayout.getVisibility() == View.GONE);

        // Download entries are keyed by the ad type, "77".
        DownloadEntry entry = DownloadManager.getInstance().queryDownloadEntry("77");
        assertEquals("com.example.demo", entry.packName);
        assertEquals("Demo Player", entry.title);
        assertEquals(DownloadStatus.completed, entry.status);
        assertEquals(View.GONE, tile.statusText.getVisibility());
        assertEquals(View.VISIBLE, tile.titleText.getVisibility());
        assertEquals(View.GONE, tile.progressLayout.getVisibility());
        // The finished apk is handed over as a started activity with the package-archive type.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The apk is fetched exactly once.
        assertEquals(1, StandInServer.received("/files/demo.apk").size());
    }

    /** The notices as the downloader's service posts them for the tile's app. */
    private static void post(AdItem item, DownloadStatus status, double progress) {
        // Keyed the same way as the tile's download: the ad type, the apk URL and the package
        // name.
        DownloadEntry entry = new DownloadEntry(item.getAdType(), item.getCoverMd5(), item.getAdId(), null, 1, null, null, null, null, null, null);
        entry.status = status;
        entry.progress = progress;
        DataChanger.getInstance().postStatus(entry);
    }

    @Test
    public void progressTurnsTheRingAndAPauseFreezesItBehindThePauseBadge() throws Exception {
        AdItem item = demoApp();
        DownloadItemView tile = new DownloadItemView(app);
        // on a screen, where the ring's delayed progress runs
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(tile);
        tile.setData(item);
        ArcProgressView arc = tile.progressLayout.progressView;

        post(item, DownloadStatus.downloading, 40);
        assertEquals(View.VISIBLE, tile.progressLayout.getVisibility());
        assertEquals("下载中", tile.statusText.getText().toString());
        // Runs up to 500 ms of main-looper time, so that the ring's delayed progress lands.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(40f, arc.progress, 0f);

        post(item, DownloadStatus.downloading, 60);
        // The 60 posted just before the pause never reaches the ring, which keeps 40.
        post(item, DownloadStatus.paused, 60);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(40f, arc.progress, 0f);
        assertEquals(View.VISIBLE, tile.progressLayout.pauseIcon.getVisibility());
        assertEquals(View.GONE, arc.getVisibility());
        assertEquals("暂停下载", tile.statusText.getText().toString());

        // Resuming shows the ring again, at the new value of 70.
        post(item, DownloadStatus.downloading, 70);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(70f, arc.progress, 0f);
        assertEquals(View.GONE, tile.progressLayout.pauseIcon.getVisibility());
    }

    @Test
    public void anInstalledAppIsLaunchedInsteadOfDownloaded() throws Exception {
        // Installed before setData, so that the tile marks the app as installed from the start.
        install(app, "com.example.demo");
        DownloadItemView tile = new DownloadItemView(app);
        tile.setData(demoApp());
        assertEquals(View.VISIBLE, tile.installedLabel.getVisibility());

        tile.performClick();
        // Delivers pending work, so the click's launch is there before the next line reads it.
        PhrikeRig.deliver();
        Intent launched = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.demo", "com.example.demo.Main"), launched.getComponent());
        // No download entry is created for an app that is already installed.
        assertNull(DownloadManager.getInstance().queryDownloadEntry("77"));
        // (the app's own start may reach the stand-in: the ad SDK registers the device)
        assertTrue(StandInServer.received("/files/demo.apk").isEmpty());
    }
}
