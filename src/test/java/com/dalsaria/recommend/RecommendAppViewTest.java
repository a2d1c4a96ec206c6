package com.dalsaria.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalsaria.flames.phrike.contract.PhrikeListener;
import com.dalsaria.flames.phrike.core.PhrikeRig;
import com.dalsaria.flames.phrike.db.DBController;
import com.dalsaria.flames.phrike.entity.DownloadEntry;
import com.dalsaria.flames.phrike.entity.DownloadStatus;

import com.dalsaria.recommend.dal.broadcast.InstallBroadcast;
import com.dalsaria.recommend.dal.http.bean.RecommendAppBean;
import com.dalsaria.recommend.ui.leanbacksource.HorizontalGridView;
import com.dalsaria.recommend.ui.view.RecommendAppView;
import com.dalsaria.recommend.ui.view.adapter.RecommendListAdapter;
import com.dalsaria.recommend.ui.view.adapter.RecommendListViewHolder;
import com.pritezo.wangluoyouhua.MainActivity;
import com.pritezo.wangluoyouhua.MainActivityTest;
import com.pritezo.wangluoyouhua.MyApplication;
import com.pritezo.wangluoyouhua.Processes;
import com.pritezo.wangluoyouhua.ShadowMemoryActivityManager;
import com.pritezo.wangluoyouhua.util.TvBuildConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * The 1280x720 mdpi qualifiers match the screen size the layout code scales to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMemoryActivityManager.class, qualifiers = "w1280dp-h720dp-mdpi")
public class RecommendAppViewTest {

    /**
     * Polls for up to 10 seconds, running main-looper work every 20 ms so callbacks posted from
     * worker threads land. A timeout does not fail by itself; the caller's next assertion does.
     * Delayed UI tasks are flushed at the end either way.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
    }

    /**
     * The main screen with the stand-in up and the downloader fresh, after another SDK (as the
     * message centre does) registered on it.
     */
    static MainActivity start() throws Exception {
        StandInServer.start();
        // Clearing the request log lets received(...).get(0) and the isEmpty checks see only this
        // test's requests.
        StandInServer.clear();
        // The listener ignores every event. It registers on the downloader the way another SDK
        // would, so the strip has to work alongside it.
        PhrikeRig.start(new PhrikeListener() {
            public void onPhrikeStart(DownloadEntry e) { }
            public void onPhrikeNoSpace(DownloadEntry e) { }
            public void onPhrikeConnect(DownloadEntry e) { }
            public void onPhrikeUpdate(DownloadEntry e) { }
            public void onPhrikeException(DownloadEntry e, Exception x) { }
            public void onPhrikeIOException(DownloadEntry e, IOException x) { }
            public void onPhrikeTrace(DownloadEntry e, String message) { }
        });
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // 400 MB free in the app's cache folder, where the downloader finds room
        ShadowStatFs.registerStats(app.getCacheDir(), 100000, 100000, 100000);
        // Must run before the activity is built, because the main screen reads the process list
        // while it is created.
        Processes.set(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Built from the package's launch intent, so the activity starts as it would from the
        // launcher.
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    @Test
    public void mainScreenShowsTheStandInsTopTenWithoutThisAppNotInstalledFirst() throws Exception {
        MainActivity activity = start();
        HorizontalGridView grid = activity.findViewById(R.id.view_recommend_app_rcv);
        waitFor(() -> grid.getAdapter() != null);

        // The query keys are checked exactly as the request sends them, including "chanel".
        Map<String, String> query = StandInServer.received("/dbapinew/tjyy_tools.php").get(0).query;
        assertEquals("znds", query.get("chanel"));
        assertEquals("com.pritezo.wangluoyouhua", query.get("packagename"));
        assertEquals("1", query.get("vcode"));
        assertEquals("1.0", query.get("vname"));
        List<String> titles = new ArrayList<>();
        // A trailing "*" marks installed entries. Player is installed by Processes.set, so it has
        // to sort after every app that is not installed.
        for (RecommendAppBean.ApplistBean app : ((RecommendListAdapter) grid.getAdapter()).getAppList()) {
            titles.add(app.getTitle() + (app.isInstall() ? "*" : ""));
        }
        assertEquals("[Cinema Hall, Music Box, Weather, Kids Cartoons, File Manager, Live TV, Karaoke, Fitness, Player*]", titles.toString());
        // The strip root is two levels above the grid.
        View strip = (View) grid.getParent().getParent();
        assertTrue(strip instanceof RecommendAppView);
        assertEquals(View.VISIBLE, strip.getVisibility());
        // The omitted entry's title must not show anywhere on screen either.
        List<String> texts = MainActivityTest.texts(activity.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(texts.toString(), texts.contains("推荐应用") && texts.contains("Cinema Hall"));
        assertFalse(texts.contains("Network Speed-up"));
        ImageView icon = grid.getChildAt(0).findViewById(R.id.recommend_list_item_icon);
        // Icons load asynchronously, so the test waits for the drawable instead of checking right
        // away.
        waitFor(() -> icon.getDrawable() != null);
        assertNotNull(icon.getDrawable());
    }

    @Test
    public void aClickDownloadsANotInstalledAppThenReportsTheCountAndInstallsIt() throws Exception {
        // Called at both ends, like the other tests that hand an APK to the installer through the
        // file provider.
        PhrikeRig.forgetFileProviderRoots();
        MainActivity activity = start();
        HorizontalGridView grid = activity.findViewById(R.id.view_recommend_app_rcv);
        waitFor(() -> grid.getAdapter() != null);
        // Row 0 is Cinema Hall, which is not installed, so a click starts a download.
        grid.getChildAt(0).performClick();
        // The count report is the last step, so the download and the installer launch have already
        // happened by then.
        PhrikeRig.await("the count report", () -> !StandInServer.received("/apinew/downnumtools.php").isEmpty());

        assertEquals(1, StandInServer.received("/files/appstore/com.example.tv.cinema.apk").size());
        Map<String, String> report = StandInServer.received("/apinew/downnumtools.php").get(0).query;
        assertEquals("1001", report.get("appid"));
        assertEquals("15", report.get("type"));
        assertEquals("znds", report.get("chanel"));
        // Only the form is checked: 32 lowercase hex digits.
        assertTrue(report.get("chkey").matches("[0-9a-f]{32}"));
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // After the download, the overlay on the row turns visible and the row shows the install
        // label at 100 percent.
        waitFor(() -> grid.getChildAt(0).findViewById(R.id.recommend_list_item_black).getVisibility() == View.VISIBLE);
        View item = grid.getChildAt(0);
        assertEquals("安装", ((TextView) item.findViewById(R.id.recommend_list_item_status)).getText().toString());
        assertEquals(100, ((ProgressBar) item.findViewById(R.id.recommend_list_item_ProgressBar)).getProgress());
        item.performClick();
        // A second click on a finished row opens the installer again with the same file URI.
        assertEquals(install.getData(), shadowOf(activity.getApplication()).getNextStartedActivity().getData());
        PhrikeRig.forgetFileProviderRoots();
    }

    /**
     * Writes the static field directly. Null restores the default channel, "znds".
     */
    private static void setChannel(String channel) throws Exception {
        Field field = TvBuildConfig.class.getDeclaredField("channel");
        field.setAccessible(true);
        field.set(null, channel);
    }

    @Test
    public void aRemovalChannelHasNoStripAndAStoreThatSaysNoneHidesIt() throws Exception {
        try {
            // This channel removes the strip, so neither the view nor the request exists.
            setChannel("mibox");
            MainActivity activity = start();
            assertNull(activity.findViewById(R.id.view_recommend_app_root));
            assertTrue(StandInServer.received("/dbapinew/tjyy_tools.php").isEmpty());

            setChannel("nodisplay");
            activity = start();
            waitFor(() -> !StandInServer.received("/dbapinew/tjyy_tools.php").isEmpty());
            // The response arrives after the request is logged. The pause plus a looper pass lets
            // the strip act on it before the checks.
            Thread.sleep(300);
            ShadowLooper.idleMainLooper();
            HorizontalGridView grid = activity.findViewById(R.id.view_recommend_app_rcv);
            assertNull(grid.getAdapter());
            assertEquals(View.GONE, ((View) grid.getParent().getParent()).getVisibility());
        } finally {
            // Restored in finally so later tests see the default channel even if an assertion
            // fails.
            setChannel(null);
        }
    }

    @Test
    public void anArrivingPackageIsMarkedInstalledAndAClickRunsIt() throws Exception {
        MainActivity activity = start();
        HorizontalGridView grid = activity.findViewById(R.id.view_recommend_app_rcv);
        waitFor(() -> grid.getAdapter() != null);
        View item = grid.getChildAt(0);
        // The installed corner starts hidden because Cinema Hall is not installed yet.
        assertEquals(View.GONE, item.findViewById(R.id.recommend_list_item_corner).getVisibility());

        ComponentName main = new ComponentName("com.example.tv.cinema", "com.example.tv.cinema.Main");
        // A launcher activity is registered so the package resolves to something runnable once it
        // arrives.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, filter);
        // The package: URI carries the name the receiver matches against the list.
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.tv.cinema"));
        activity.sendBroadcast(added);
        waitFor(() -> grid.getChildAt(0).findViewById(R.id.recommend_list_item_corner).getVisibility() == View.VISIBLE);
        assertTrue(((RecommendListAdapter) grid.getAdapter()).getAppList().get(0).isInstall());

        grid.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(main, started.getComponent());

        // a strip that is gone hears no more installs
        View strip = (View) grid.getParent().getParent();
        ((ViewGroup) strip.getParent()).removeView(strip);
        // Passes only if no InstallBroadcast is still registered once the strip is detached.
        for (BroadcastReceiver receiver : shadowOf(activity.getApplication()).getReceiversForIntent(added)) {
            assertFalse(receiver instanceof InstallBroadcast);
        }
    }

    @Test
    public void aRecycledRowShowsOnlyItsOwnAppsState() throws Exception {
        MainActivity activity = start();
        HorizontalGridView grid = activity.findViewById(R.id.view_recommend_app_rcv);
        waitFor(() -> grid.getAdapter() != null);
        RecommendListAdapter adapter = (RecommendListAdapter) grid.getAdapter();
        // Entry 1 is stored as waiting and entry 2 as idle. The download id is the app's appid.
        for (int i = 1; i <= 2; i++) {
            DownloadEntry entry = new DownloadEntry();
            entry.id = adapter.getAppList().get(i).getAppid();
            entry.status = i == 1 ? DownloadStatus.waiting : DownloadStatus.idle;
            DBController.getInstance().newOrUpdate(entry);
        }
        // A single holder is rebound across positions, as recycling would do. Each bind must reset
        // every view the previous app set.
        RecommendListViewHolder holder = adapter.onCreateViewHolder(grid, 0);
        View corner = holder.itemView.findViewById(R.id.recommend_list_item_corner);
        View overlay = holder.itemView.findViewById(R.id.recommend_list_item_black);

        // Position 8 is the installed Player.
        adapter.onBindViewHolder(holder, 8);
        assertEquals(View.VISIBLE, corner.getVisibility());
        // the installed row's holder, recycled for a waiting app, then for an idle one
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.GONE, corner.getVisibility());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        adapter.onBindViewHolder(holder, 2);
        assertEquals(View.GONE, overlay.getVisibility());
    }
}
