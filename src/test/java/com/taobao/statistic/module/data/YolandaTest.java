package com.taobao.statistic.module.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import standin.StandInServer;
import standin.Statistics;

/**
 * The Yolanda service uploading the records that are still pending for one resource identifier.
 */
@RunWith(RobolectricTestRunner.class)
public class YolandaTest {
    private static final String UPLOAD = "http://stats.example/statistics/upload";
    private Context app;
    private File records;
    private SharedPreferences pending;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // The server outlives each test, so requests from earlier tests are cleared; the counts
        // below are exact.
        StandInServer.clear();
        app = RuntimeEnvironment.getApplication();
        // where the usertrack stand-in keeps the records of resource identifier "t1" and their pending keys
        records = new File(app.getFilesDir(), ".UTSystemConfig/" + app.getPackageName() + "/t1");
        records.mkdirs();
        pending = app.getSharedPreferences("ut_t1", Context.MODE_PRIVATE);
        record("k1", "page=main;event=show");
        record("k2", "page=main;event=click");
    }

    private void record(String key, String text) throws Exception {
        Files.write(new File(records, key).toPath(), text.getBytes(StandardCharsets.UTF_8));
        // A record is pending while its key is in ut_t1; commit writes at once, before the service
        // starts.
        pending.edit().putLong(key, 1L).commit();
    }

    /**
     * A null url leaves the extra out, while "" sets it empty; both must stop the service.
     */
    private static Yolanda start(String url, String identifier) {
        Intent intent = new Intent().putExtra("resourceIdentifier", identifier);
        if (url != null) {
            intent.putExtra("url", url);
        }
        return Robolectric.buildService(Yolanda.class, intent).create().startCommand(0, 1).get();
    }

    private static void awaitStop(Yolanda service) throws InterruptedException {
        // Up to 300 × 100 ms, 30 s.
        for (int i = 0; i < 300 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(100);
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void uploadsThePendingRecordsAndRemovesThem() throws Exception {
        awaitStop(start(UPLOAD, "t1"));

        List<StandInServer.Request> uploads = StandInServer.received("/statistics/upload");
        assertEquals(1, uploads.size());
        JsonObject sent = Statistics.upload(uploads.get(0)).getAsJsonObject("records");
        assertEquals("page=main;event=show", sent.get("k1").getAsString());
        assertEquals("page=main;event=click", sent.get("k2").getAsString());
        assertEquals(0, records.list().length);
        assertTrue(pending.getAll().isEmpty());
        // ISYRunning is back to 0; the default of -1 would show it was never written.
        assertEquals(0L, app.getSharedPreferences("ut_common", Context.MODE_PRIVATE).getLong("ISYRunning", -1));
    }

    @Test
    public void withoutUrlOrIdentifierItStopsAtOnce() {
        assertTrue(shadowOf(start(null, "t1")).isStoppedBySelf());
        assertTrue(shadowOf(start("", "t1")).isStoppedBySelf());
        // Built here because start() always sets an identifier.
        Yolanda noIdentifier = Robolectric.buildService(Yolanda.class, new Intent().putExtra("url", UPLOAD))
                .create().startCommand(0, 1).get();
        assertTrue(shadowOf(noIdentifier).isStoppedBySelf());
        assertTrue(StandInServer.received("/statistics/upload").isEmpty());
        assertEquals(2, records.list().length);
    }

    @Test
    public void aFailedUploadIsRetriedWithBackOffWhileItsLockHolds() throws Exception {
        String failing = "http://stats.example/statistics/absent";
        Yolanda first = start(failing, "t1");
        // the same identifier is locked while the first upload runs; the running service also
        // starts another identifier's (which has nothing to send)
        assertTrue(shadowOf(start(UPLOAD, "t1")).isStoppedBySelf());
        first.startUpload(new Intent().putExtra("url", UPLOAD).putExtra("resourceIdentifier", "t2"));
        // Joins every upload thread, so the t1 retries and the t2 upload have ended before
        // anything is counted.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().endsWith("$UploadThread")) {
                thread.join();
            }
        }

        // the same package three times, one, two and four seconds apart; its records stay, their
        // pending keys go
        List<StandInServer.Request> tries = StandInServer.received("/statistics/absent");
        assertEquals(3, tries.size());
        // The first and third tries carry bodies of equal length: the same package is sent again.
        assertEquals(tries.get(0).bodyText().length(), tries.get(2).bodyText().length());
        assertEquals(2, records.list().length);
        assertTrue(pending.getAll().isEmpty());

        // once they have ended, each has freed its own lock
        record("k3", "page=main;event=exit");
        awaitStop(start(UPLOAD, "t1"));
        List<StandInServer.Request> uploads = StandInServer.received("/statistics/upload");
        assertEquals(1, uploads.size());
        // k1 and k2 are still on disk but lost their pending keys, so only k3 is sent.
        assertEquals("[k3]", Statistics.upload(uploads.get(0)).getAsJsonObject("records").keySet().toString());
    }
}
