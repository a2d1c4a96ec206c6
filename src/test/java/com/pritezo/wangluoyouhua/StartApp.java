package com.pritezo.wangluoyouhua;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import app.net.config.ApiEndpoints;

/**
 * The README's start command: MyApplication, then MainActivity through the launcher intent, with a
 * few running processes and the stand-in server up; prints what the screen shows and writes target/screen.png.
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
            if (endpoint.getValue().startsWith("https://")) {
                endpoint.setValue(StandInServer.baseUrl());
            }
        }
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        Processes.set(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();

        System.out.println("=== " + activity.getClass().getSimpleName() + " shows:");
        for (String text : MainActivityTest.texts(activity.getWindow().getDecorView(), new java.util.ArrayList<>())) {
            System.out.println("  " + text);
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== screen: " + png.getAbsolutePath());
    }
}
