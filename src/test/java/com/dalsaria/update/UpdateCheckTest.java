package com.dalsaria.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalsaria.flames.phrike.core.DownloadManager;
import com.dalsaria.flames.phrike.core.PhrikeRig;
import com.dalsaria.update.bean.UpdateInfo;
import com.dalsaria.update.net.HttpRequest2;
import com.dalsaria.update.parser.ResponseParser;
import com.dalsaria.update.service.CheckUpdateTask;
import com.dalsaria.update.service.UpdateBackService;
import com.pritezo.wangluoyouhua.MainActivity;
import com.pritezo.wangluoyouhua.MyApplication;
import com.pritezo.wangluoyouhua.Processes;
import com.pritezo.wangluoyouhua.ShadowMemoryActivityManager;
import com.pritezo.wangluoyouhua.util.TvBuildConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import standin.StandInServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Each test starts with an empty request log and ends on the default channel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMemoryActivityManager.class)
public class UpdateCheckTest {
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        StandInServer.clear();
        app = (MyApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        setChannel(null);
    }

    private static void setChannel(String channel) throws Exception {
        Field field = TvBuildConfig.class.getDeclaredField("channel");
        field.setAccessible(true);
        field.set(null, channel);
    }

    /**
     * getNextStartedService removes the intent it returns. A second call therefore sees only
     * services started by that launch, and null if none.
     */
    private Intent startedByMainActivity() {
        Processes.set(app);
        Robolectric.buildActivity(MainActivity.class).setup();
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void mainScreenStartsTheUpdateServiceUnlessTheChannelRemovesIt() throws Exception {
        Intent intent = startedByMainActivity();
        assertEquals(UpdateBackService.class.getName(), intent.getComponent().getClassName());
        assertEquals(app.getPackageName(), intent.getStringExtra("pkgName"));
        assertEquals("wangluoyouhua", intent.getStringExtra("appkey"));
        assertEquals("znds", intent.getStringExtra("channel"));

        // This channel removes the update check, so launching the main screen must start no
        // service.
        setChannel("lenovo");
        assertNull(startedByMainActivity());
    }

    @Test
    public void anOlderVersionGetsTheNewApkDownloadedAndInstalled() throws Exception {
        PhrikeRig.forgetFileProviderRoots();
        // No listener is registered for this test.
        PhrikeRig.start(null);
        // About 409 MB free: 100000 blocks of 4096 bytes.
        ShadowStatFs.registerStats(app.getCacheDir(), 100000, 100000, 100000);
        Intent intent = new Intent(app, UpdateBackService.class).putExtra("pkgName", app.getPackageName())
                .putExtra("appkey", "wangluoyouhua").putExtra("channel", "znds");
        // Flags 0 and start id 1, as a first start would get.
        Robolectric.buildService(UpdateBackService.class, intent).create().startCommand(0, 1);
        PhrikeRig.await("the installer", () -> shadowOf(app).peekNextStartedActivity() != null);

        // The check sends this app's own version, which is 1.
        assertEquals("1", StandInServer.received("/update/check").get(0).query.get("vcode"));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        String apk = DownloadManager.getInstance().queryDownloadEntry("wangluoyouhua-update").filePath;
        // The installer's URI must name the same file the downloader recorded for id
        // "wangluoyouhua-update".
        assertTrue(install.getData().getPath(), apk.endsWith(install.getData().getLastPathSegment()));
        assertArrayEquals(StandInServer.readFile(StandInServer.data("files/wangluoyouhua-2.apk")), Files.readAllBytes(new File(apk).toPath()));
        PhrikeRig.forgetFileProviderRoots();
    }

    @Test
    public void theNewestVersionOrNoServerDownloadsNothing() throws Exception {
        UpdateBackService service = Robolectric.buildService(UpdateBackService.class).create().get();
        // Running the task directly skips the service's start path, so storage is set up by hand
        // here.
        service.initStorage();
        // Version 2 is current, so the check is made but nothing should download.
        new CheckUpdateTask(service, "wangluoyouhua", "2", "znds").run();
        StandInServer.Request check = StandInServer.received("/update/check").get(0);
        assertEquals("2", check.query.get("vcode"));
        assertEquals("znds", check.query.get("channel"));

        // With the server down, run() has to return without throwing. The finally restarts the
        // server for later tests even if it does throw.
        StandInServer.stop();
        try {
            new CheckUpdateTask(service, "wangluoyouhua", "1", "znds").run();
        } finally {
            StandInServer.start();
        }
        assertTrue(StandInServer.received("/files/wangluoyouhua-2.apk").isEmpty());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void getRetriesOnTheMirrorWhenThePrimaryFails() throws Exception {
        // The primary host answers 503, and any other host gets a valid update JSON.
        StandInServer.route("/update/info", request -> request.host.startsWith("update.host.example")
                ? new StandInServer.Response(503, "text/plain", "busy".getBytes())
                : StandInServer.Response.json("{\"appid\":\"a\",\"apk_url\":\"http://update.mirror.example/files/a.apk\"}"));
        // Synchronized because the callbacks run off the test thread.
        List<String> calls = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch success = new CountDownLatch(1);
        HttpRequest2.get("http://update.host.example/update/info", Collections.singletonMap("vcode", "1"), new HttpRequest2.HttpCallback() {
            public <T> void onSuccess(T result) {
                calls.add("success " + ((UpdateInfo) result).apk_url);
                success.countDown();
            }

            public void onCodeError(String errorInfo) {
                calls.add(errorInfo);
            }

            public void onException(String exception) {
                calls.add(exception);
            }

            public void onResponse(String str) {
            }
        }, new ResponseParser());
        assertTrue(success.await(10, TimeUnit.SECONDS));
        // the mirror answers in the primary's place: no error before its success
        assertEquals("[success http://update.mirror.example/files/a.apk]", calls.toString());
        List<StandInServer.Request> requests = StandInServer.received("/update/info");
        // Request 0 went to the primary. The retry keeps the same query.
        assertEquals("update.mirror.example", requests.get(1).host);
        assertEquals("1", requests.get(1).query.get("vcode"));
    }
}
