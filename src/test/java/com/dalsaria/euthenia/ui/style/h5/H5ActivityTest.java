package com.dalsaria.euthenia.ui.style.h5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.dalsaria.flames.phrike.core.PhrikeRig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.ad.preload.AdRig;
import app.ad.volatile_.strictfp_.protected_.ApkDownloader;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-mdpi")
public class H5ActivityTest {

    @Test
    public void aWindowedLandingPageShowsItsUrlAndItsDownloadLinkGoesToTheInstaller() throws Exception {
        StandInServer.start();
        PhrikeRig.forgetFileProviderRoots();
        Application app = RuntimeEnvironment.getApplication();
        // The started intent is taken from the application and then built into the activity.
        H5Activity.startWindowed("http://files.example/landing.html");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), intent.getComponent().getClassName());
        H5Activity activity = Robolectric.buildActivity(H5Activity.class, intent).setup().get();
        assertEquals("http://files.example/landing.html", shadowOf(activity.webView).getLastLoadedUrl());
        // windowed: 1280x720 of the 1920x1080 design
        View page = (View) activity.webView.getParent();
        assertEquals(1280, page.getLayoutParams().width);
        assertEquals(720, page.getLayoutParams().height);

        shadowOf(activity.webView).getDownloadListener()
                .onDownloadStart("http://files.example/files/demo.apk", "", "", "application/vnd.android.package-archive", 20000);
        Intent install = null;
        // The download runs on another thread. The loop polls up to 100 × 50 ms = 5 s, idling the
        // main looper each turn so a posted install start can run.
        for (int i = 0; i < 100 && install == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            install = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // the downloaded apk through the app's FileProvider: a file:// Uri is refused from targetSdk 24 on
        File apk = ApkDownloader.getInstance().apkFile;
        assertEquals(FileProvider.getUriForFile(app, "com.pritezo.wangluoyouhua.dbfileprovider", apk), install.getData());
        // The saved apk holds the same bytes as the server's file.
        assertArrayEquals(Files.readAllBytes(StandInServer.data("files/demo.apk").toPath()), Files.readAllBytes(apk.toPath()));
        // only the app writes it; others may read it, as an installer given its path does
        AdRig.await("the apk kept from other apps' writes", () -> mode(apk).endsWith("r-xr-x"));
    }

    /**
     * Gives a mode such as "rwxr-xr-x". IOException is rethrown unchecked so this can be called
     * inside a lambda.
     */
    static String mode(File file) {
        try {
            return PosixFilePermissions.toString(Files.getPosixFilePermissions(file.toPath()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void aDownloadLinkWithAQueryInstallsAndAnInstallerThatCannotStartIsAFailure() throws Exception {
        StandInServer.start();
        PhrikeRig.forgetFileProviderRoots();
        Application app = RuntimeEnvironment.getApplication();
        List<String> told = new CopyOnWriteArrayList<>();
        // A new downloader rather than the singleton, so its listener hears only these two
        // downloads.
        ApkDownloader downloader = new ApkDownloader();
        downloader.setListener(new ApkDownloader.DownloadListener() {
            public void onStart() { told.add("start"); }
            public void onFailed(Throwable e) { told.add("failed"); }
            public void onProgress(long progress) { }
        });
        downloader.startDownload("http://files.example/files/demo.apk?from=landing");
        // A successful download reports only "start". It is done once downloading turns false.
        AdRig.await("the download", () -> told.size() == 1 && !downloader.downloading);
        assertEquals("[start]", told.toString());
        // The query is not part of the file name.
        assertEquals("demo.apk", downloader.apkFile.getName());
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());

        // no installer on the device
        shadowOf(app).checkActivities(true);
        downloader.startDownload("http://files.example/files/demo.apk");
        AdRig.await("the download", () -> told.size() == 2 && !downloader.downloading);
        assertEquals("[start, failed]", told.toString());
        // downloaded stays false when the installer cannot start.
        assertFalse(downloader.downloaded);
    }
}
