package com.pritezo.wangluoyouhua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dalsaria.flames.MessageCentreRig;
import com.dalsaria.flames.R;
import com.dalsaria.flames.phrike.core.DownloadManager;
import com.dalsaria.flames.phrike.core.PhrikeRig;
import com.dalsaria.flames.phrike.core.TickTack;
import com.dalsaria.flames.ui.detail.MessageDetailActivity;
import com.dalsaria.flames.ui.detail.view.FlaPureColorRoundRectProgressBar;
import com.dalsaria.recommend.ui.leanbacksource.HorizontalGridView;
import com.dalsaria.update.service.UpdateBackService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.ad.preload.AdRig;
import app.channel.ChannelManager;
import standin.StandInServer;

/**
 * Runs the main screen and a message's detail page on one shared downloader, and checks that the
 * update's apk and the message's app each end as their own part expects.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMemoryActivityManager.class, qualifiers = "w1280dp-h720dp-mdpi")
public class SharedDownloaderTest {

    /**
     * Up before the app starts, so that the SDKs' start-up requests reach it.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Test
    public void aMessagesAppAndTheUpdateDownloadAtOnceAndEachPartActsOnItsOwn() throws Exception {
        AdRig.afterInit();
        AdRig.await("the SDK switch", ChannelManager::isConnected);
        Application app = MessageCentreRig.start();
        Processes.set(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // The launch queued the update check without running it; it is started by hand below, once
        // the message's app has begun downloading.
        Intent updateCheck = shadowOf(app).getNextStartedService();
        assertEquals(UpdateBackService.class.getName(), updateCheck.getComponent().getClassName());
        ViewGroup frame = main.findViewById(android.R.id.content);
        AdRig.await("the splash", () -> frame.getChildCount() == 2);
        HorizontalGridView strip = main.findViewById(com.dalsaria.recommend.R.id.view_recommend_app_rcv);
        PhrikeRig.await("the strip", () -> strip.getAdapter() != null);

        Intent message = new Intent(app, MessageDetailActivity.class)
                .putExtra("message", MessageCentreRig.message(MessageCentreRig.fetch(), "m1001"));
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, message).setup().get();
        PhrikeRig.await("the message saved as shown", () -> shadowOf(detail).getResultCode() == Activity.RESULT_OK);
        View button = detail.findViewById(R.id.fla_item_message_detail_download_button);
        // While this block runs, this thread holds the monitor of TickTack's instance, so any code
        // synchronized on that object waits until the block ends.
        synchronized (TickTack.getInstance()) {
            // the message's app holds the one download slot; the update's apk waits for it
            button.performClick();
            PhrikeRig.await("the message's app", () -> !StandInServer.received("/files/messages/player.apk").isEmpty());
            PhrikeRig.nextAction();
            Robolectric.buildService(UpdateBackService.class, updateCheck).create().startCommand(0, 1);
            PhrikeRig.await("the update waiting", () -> DownloadManager.getInstance().queryDownloadEntry("wangluoyouhua-update") != null);
            // the splash ad ends, then BACK opens the exit ad with its apps' tiles
            PhrikeRig.nextAction();
            // Main looper time, not wall time: 5500 ms of posted work runs at once.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
            main.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            main.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            AdRig.await("the exit dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        }
        List<Intent> installers = new ArrayList<>();
        PhrikeRig.await("both downloads", () -> {
            // Drains every started activity on each pass; only ACTION_VIEW intents are counted as
            // installers, all others are dropped.
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_VIEW.equals(started.getAction())) {
                    installers.add(started);
                }
            }
            // Lets 60 ms of main looper work run per poll, so posted updates such as the button's
            // text land.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
            // Needs all three together: an installer opened, the button reading "安装", and an errtj
            // form whose type is "2".
            return !installers.isEmpty() && "安装".equals(((FlaPureColorRoundRectProgressBar) button).getText())
                    && MessageCentreRig.forms("/mdata/errtj", "type").contains("2");
        });
        // True only after a 300 ms pause with nothing queued since the drain above; any activity
        // started later, such as a second installer, keeps this false.
        PhrikeRig.await("late installers", () -> {
            try {
                Thread.sleep(300);
            } catch (InterruptedException ignored) {
            }
            return shadowOf(app).peekNextStartedActivity() == null;
        });

        // the update's apk opened the installer once; the message's app waits for its button
        assertEquals(installers.toString(), 1, installers.size());
        String updateApk = DownloadManager.getInstance().queryDownloadEntry("wangluoyouhua-update").filePath;
        // Matching the update entry's file name proves the single installer belongs to the update,
        // not to the message's app.
        assertTrue(updateApk.endsWith(installers.get(0).getData().getLastPathSegment()));
        // the strip counted none of these, and the message centre reported its own app only
        assertTrue(StandInServer.received("/apinew/downnumtools.php").isEmpty());
        assertTrue(MessageCentreRig.forms("/mdata/errtj", "appid").toString(), MessageCentreRig.forms("/mdata/errtj", "appid").stream().allMatch("2001"::equals));
        // Clears the file provider roots so the next test starts without this one's.
        PhrikeRig.forgetFileProviderRoots();
    }
}
