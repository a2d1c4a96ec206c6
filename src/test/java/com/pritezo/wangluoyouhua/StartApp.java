package com.pritezo.wangluoyouhua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import standin.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.channel.ChannelManager;
import app.net.config.ApiEndpoints;
import tv.ad.sdk.ui.ad.recommend.widget.AdDialog;

/**
 * The README's start command: MyApplication, then MainActivity through the launcher intent, with a
 * few running processes and the stand-in server up; runs the services it starts; prints what the screen
 * shows and writes target/screen.png; then BACK, and what the exit ad shows (target/exit.png).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMemoryActivityManager.class, qualifiers = "w1280dp-h720dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** Up before the app starts, so that the SDKs' start-up requests reach it. */
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Test
    public void start() throws Exception {
        // the ad SDK's https endpoints go to the stand-in too
        for (Map.Entry<String, String> endpoint : ApiEndpoints.endpoints.entrySet()) {
            // Only https entries are rewritten, in place in the shared map, before the application
            // is fetched below.
            if (endpoint.getValue().startsWith("https://")) {
                endpoint.setValue(StandInServer.baseUrl());
            }
        }
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        Processes.set(app);
        // the ad SDK's switch, asked at its start, decides whether the main screen opens its splash ad
        for (long end = System.currentTimeMillis() + 5000; !ChannelManager.isConnected() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        // 400 MB free in the cache folder, where the downloader stores under Robolectric
        ShadowStatFs.registerStats(app.getCacheDir(), 100000, 100000, 100000);
        // runs the services that the app starts, as Android would, until the update check is done
        Map<String, ServiceController<? extends Service>> services = new HashMap<>();
        // Stops as soon as any activity has been started, such as the installer, or after 10 s.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
                && shadowOf(app).peekNextStartedActivity() == null; Thread.sleep(50)) {
            for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
                String name = service.getComponent().getClassName();
                // Each service class is created once; later start intents go to the same
                // instance's onStartCommand.
                if (!services.containsKey(name)) {
                    services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class)).create());
                    System.out.println("=== started " + name);
                }
                services.get(name).withIntent(service).startCommand(0, 1);
            }
            ShadowLooper.idleMainLooper();
        }
        for (StandInServer.Request request : StandInServer.received("/update/check")) {
            System.out.println("=== update check sent: " + request.query);
        }
        // Peek leaves the intent in the queue.
        Intent installer = shadowOf(app).peekNextStartedActivity();
        System.out.println("=== installer opened: " + (installer == null ? "no" : installer.getData()));

        ViewGroup content = activity.findViewById(android.R.id.content);
        // Only treated as the splash ad when content holds more than one child.
        View splash = content.getChildAt(content.getChildCount() - 1);
        System.out.println("=== splash ad over the main screen: " + (content.getChildCount() > 1 ? splash.getClass().getSimpleName() : "no"));
        System.out.println("=== " + activity.getClass().getSimpleName() + " shows:");
        for (String text : MainActivityTest.texts(activity.getWindow().getDecorView(), new java.util.ArrayList<>())) {
            System.out.println("  " + text);
        }
        View root = activity.getWindow().getDecorView();
        write(root, "target/screen.png");

        // BACK on the main screen, once the splash ad is over: the exit ad
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Waits up to 10 s; a dialog that is not an AdDialog does not end the wait.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
                && !(ShadowDialog.getLatestDialog() instanceof AdDialog); Thread.sleep(50)) {
            ShadowLooper.idleMainLooper();
        }
        System.out.println("=== BACK shows:");
        // With no exit ad, the heading prints alone and no exit.png is written.
        if (ShadowDialog.getLatestDialog() instanceof AdDialog) {
            View exit = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            for (String text : MainActivityTest.texts(exit, new java.util.ArrayList<>())) {
                System.out.println("  " + text);
            }
            write(exit, "target/exit.png");
        }
    }

    /**
     * The view must already be laid out: createBitmap throws on a width or height of zero.
     */
    private static void write(View root, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // the splash ad places its widgets when it is drawn, so the screen is drawn again after that
        root.draw(new Canvas(bitmap));
        ShadowLooper.idleMainLooper();
        root.draw(new Canvas(bitmap));
        // A relative path resolves against the working directory, and the target folder must
        // exist, or the stream cannot be opened.
        File png = new File(name);
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== screen: " + png.getAbsolutePath());
    }
}
