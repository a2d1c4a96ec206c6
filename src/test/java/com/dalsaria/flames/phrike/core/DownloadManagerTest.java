package com.dalsaria.flames.phrike.core;

import static com.dalsaria.flames.phrike.core.PhrikeRig.await;
import static com.dalsaria.flames.phrike.core.PhrikeRig.nextAction;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dalsaria.flames.phrike.contract.PhrikeListener;
import com.dalsaria.flames.phrike.db.DBController;
import com.dalsaria.flames.phrike.entity.DownloadEntry;
import com.dalsaria.flames.phrike.entity.DownloadStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/**
 * Each test gets fresh latches and lists, because JUnit makes a new instance of this class for
 * every test method.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    private static final String URL = "http://files.example/files/demo.apk";
    private static final String DEAD = "http://files.example/files/missing.apk";

    /** What the listener was told, as "call:id" or "update:id:status". */
    private final List<String> told = Collections.synchronizedList(new ArrayList<>());
    /**
     * Records what the listener is told, in order. It can also hold a download thread inside its
     * trace or error callback until the test releases it.
     */
    private final PhrikeListener listener = new PhrikeListener() {
        public void onPhrikeStart(DownloadEntry e) { told.add("start:" + e.id); }
        public void onPhrikeNoSpace(DownloadEntry e) { told.add("nospace:" + e.id); }
        public void onPhrikeConnect(DownloadEntry e) { }
        public void onPhrikeUpdate(DownloadEntry e) { told.add("update:" + e.id + ":" + e.status); }
        public void onPhrikeException(DownloadEntry e, Exception x) { }
        public void onPhrikeIOException(DownloadEntry e, IOException x) { }
        public void onPhrikeTrace(DownloadEntry e, String message) {
            // heldAtTrace is null unless a test sets it, and equals(null) is false, so no thread
            // is held by default.
            if (e.id.equals(heldAtTrace) && message.startsWith("downloadurl")) {
                atTrace.countDown();
                try {
                    // The 15 s limit lets a thread go on even if a test never counts down.
                    traceHeld.await(15, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
        }
        public void onPhrikeComplete(DownloadEntry e) { told.add("complete:" + e.id); }
        public void onPhrikeError(DownloadEntry e) {
            told.add("error:" + e.id);
            if (e.id.equals(heldAtError)) {
                try {
                    errorHeld.await(15, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
        }
    };
    /** The download thread of this id waits at its last error until the test counts down. */
    private volatile String heldAtError;
    private final CountDownLatch errorHeld = new CountDownLatch(1);
    /** The download thread of this id waits at its url's trace until the test counts down. */
    private volatile String heldAtTrace;
    private final CountDownLatch atTrace = new CountDownLatch(1);
    private final CountDownLatch traceHeld = new CountDownLatch(1);
    /** The entries the service works on, as the watchers get them. */
    private final List<DownloadEntry> posted = Collections.synchronizedList(new ArrayList<>());
    private byte[] bytes;
    private String md5;
    private Application app;
    private DownloadManager manager;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        StandInServer.clear();
        bytes = Files.readAllBytes(StandInServer.data("files/demo.apk").toPath());
        md5 = md5(bytes);
        app = PhrikeRig.start(listener);
        manager = DownloadManager.getInstance();
        DataChanger.getInstance().addObserver(new DataWatcher() {
            @Override
            public void notifyUpdate(DownloadEntry entry) {
                posted.add(entry);
            }
        });
        // 400 MB free in the app's cache folder, the one folder that Robolectric's storage offers
        ShadowStatFs.registerStats(app.getCacheDir(), 100000, 100000, 100000);
    }

    /**
     * totalLength is always the real file size, and the package name is "pkg." plus the id. url2
     * may be null, meaning there is no fallback url.
     */
    private DownloadEntry entry(String id, String url, String url2, String md5v) {
        return new DownloadEntry(id, url, "pkg." + id, md5v, bytes.length, url2, null, "t", "i", "1.0", "1");
    }

    private boolean told(String what) {
        return told.contains(what);
    }

    /** The running entry object, once the service has posted it. */
    private DownloadEntry running(String id) {
        // A synchronizedList must be locked by hand while it is iterated, or a concurrent add from
        // the watcher can break the loop.
        synchronized (posted) {
            for (DownloadEntry e : posted) {
                // Waiting entries are skipped, so the first entry posted once the task has started
                // is returned.
                if (e.id.equals(id) && e.status != DownloadStatus.waiting) {
                    return e;
                }
            }
        }
        return null;
    }

    private void assertDownloaded(String id) throws Exception {
        DownloadEntry stored = manager.queryDownloadEntry(id);
        assertEquals(DownloadStatus.completed, stored.status);
        // The file on disk must hash to the same md5 as the source bytes, not just have the right
        // length.
        assertEquals(md5, md5(Files.readAllBytes(new File(stored.filePath).toPath())));
    }

    @Test
    public void addDownloadsTheFileChecksItsMd5AndStoresTheRow() throws Exception {
        // a second SDK registering on the shared downloader hears the updates too
        List<String> second = Collections.synchronizedList(new ArrayList<>());
        manager.register(new PhrikeListener() {
            public void onPhrikeStart(DownloadEntry e) { }
            public void onPhrikeNoSpace(DownloadEntry e) { }
            public void onPhrikeConnect(DownloadEntry e) { }
            public void onPhrikeUpdate(DownloadEntry e) { second.add(e.id + ":" + e.status); }
            public void onPhrikeException(DownloadEntry e, Exception x) { }
            public void onPhrikeIOException(DownloadEntry e, IOException x) { }
            public void onPhrikeTrace(DownloadEntry e, String message) { }
        }, app);
        manager.add(entry("a", URL, null, md5));
        // the download ends before the main thread handles the task's first notice
        PhrikeRig.startCommands();
        // Only startCommands is called here, never the main looper, so the task's main-thread
        // notices pile up until await delivers them all at once.
        for (long end = System.currentTimeMillis() + 15000; !told("complete:a") && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        await("completed", () -> told("update:a:completed"));
        // The queued notices, handled late, must still report completed exactly once.
        assertEquals(told.toString(), 1, Collections.frequency(told, "update:a:completed"));
        assertTrue(second.contains("a:completed"));

        assertTrue(told.toString(), told("start:a") && told("complete:a"));
        DownloadEntry stored = DBController.getInstance().queryById("a");
        assertEquals(bytes.length, stored.currentLength);
        assertEquals(100.0, stored.progress, 0.001);
        assertDownloaded("a");
        assertEquals(new File(stored.filePath), manager.getDownloadFile("a", URL));
        assertEquals(1, manager.queryAll().size());
        StandInServer.Request request = StandInServer.received("/files/demo.apk").get(0);
        assertEquals("files.example", request.host);
        // A fresh download sends no Range header.
        assertNull(request.headers.get("range"));
    }

    /** Holds the download thread at its first progress notice, after its first block. */
    private DownloadEntry startHeld(String id) throws Exception {
        return startHeld(id, URL);
    }

    private DownloadEntry startHeld(String id, String url) throws Exception {
        manager.add(entry(id, url, null, md5));
        // Returns once the posted entry has some bytes, so the download thread is past its first
        // block.
        await("first block", () -> running(id) != null && running(id).currentLength > 0);
        return running(id);
    }

    @Test
    public void pauseThenResumeContinuesWithARangeRequest() throws Exception {
        pauseThenResume("a", URL);
        // a server that ignores the range sends the whole file again
        StandInServer.clear();
        nextAction();
        pauseThenResume("b", URL + "?answer=full");
    }

    private void pauseThenResume(String id, String url) throws Exception {
        // While this thread owns TickTack's monitor, the download thread stays at its first
        // progress notice, so the pause lands mid-file.
        synchronized (TickTack.getInstance()) {
            startHeld(id, url);
            nextAction();
            manager.pause(manager.queryDownloadEntry(id));
            // Delivering inside the lock makes the service handle the pause before the download
            // thread can write more.
            PhrikeRig.deliver();
        }
        await("paused", () -> told("update:" + id + ":paused"));
        DownloadEntry paused = manager.queryDownloadEntry(id);
        int pausedAt = paused.currentLength;
        // The pause must land strictly inside the file: neither before the first byte nor after
        // the last.
        assertTrue(pausedAt > 0 && pausedAt < bytes.length);

        nextAction();
        manager.resume(paused);
        await("completed", () -> told("update:" + id + ":completed"));
        List<StandInServer.Request> requests = StandInServer.received("/files/demo.apk");
        assertEquals(2, requests.size());
        // The range starts one byte before the stored length: a pause at 4096 bytes resumes with
        // "bytes=4095-".
        assertEquals("bytes=" + (pausedAt - 1) + "-", requests.get(1).headers.get("range"));
        assertDownloaded(id);
        assertEquals(bytes.length, manager.queryDownloadEntry(id).currentLength);
    }

    @Test
    public void aFileWithoutALengthBehindARedirectOrThatStallsIsStillDownloaded() throws Exception {
        // a push message's app comes with no size
        DownloadEntry unsized = entry("u", URL + "?answer=unsized", null, md5);
        unsized.totalLength = 0;
        manager.add(unsized);
        nextAction();
        manager.add(entry("r", URL + "?answer=moved", null, md5));
        nextAction();
        // past the read timeout halfway, the rest goes on where the writing stopped
        manager.add(entry("t", URL + "?answer=stall", null, null));
        await("all completed", () -> told("update:u:completed") && told("update:r:completed") && told("update:t:completed"));
        assertDownloaded("u");
        assertDownloaded("r");
        assertDownloaded("t");
        assertEquals(bytes.length, manager.queryDownloadEntry("u").totalLength);
    }

    @Test
    public void aLatePauseOfATaskThatPauseAllFreedLeavesItsResumedTaskAlone() throws Exception {
        synchronized (TickTack.getInstance()) {
            startHeld("a");
            nextAction();
            manager.pauseAll();
            PhrikeRig.deliver();
            nextAction();
            // Set before resume, so the resumed task's thread stops at its "downloadurl" trace.
            heldAtTrace = "a";
            manager.resume(manager.queryDownloadEntry("a"));
            PhrikeRig.deliver();
        }
        // the resumed task runs once the old one has stopped and told the service
        assertTrue(atTrace.await(15, TimeUnit.SECONDS));
        // The service handles the old task's late reports while the new thread is still held.
        PhrikeRig.deliver();
        traceHeld.countDown();
        await("completed", () -> told("update:a:completed"));
        assertDownloaded("a");
    }

    @Test
    public void aDeadFirstUrlFallsBackToTheSecond() throws Exception {
        manager.add(entry("a", DEAD, URL, md5));
        await("completed", () -> told("update:a:completed"));
        // The dead url is asked only once before the fallback is used; n, with no fallback, asks
        // three times.
        assertEquals(1, StandInServer.received("/files/missing.apk").size());
        assertDownloaded("a");
    }

    @Test
    public void aWrongMd5AMissingOrAShortFileEndInAnErrorAfterThreeTries() throws Exception {
        // Set before add, so m's thread waits in its last error callback.
        heldAtError = "m";
        // This md5 matches no file, so all three of m's downloads fail the check; they are the
        // three demo.apk requests counted below.
        manager.add(entry("m", URL, null, "0123456789abcdef0123456789abcdef"));
        // the service handles m's pause, and frees its slot, before m's thread goes on
        await("m's last try", () -> told("error:m"));
        PhrikeRig.deliver();
        errorHeld.countDown();
        nextAction();
        manager.add(entry("n", DEAD, null, md5));
        nextAction();
        // its third url, tried last, has a shorter file than its size
        manager.add(new DownloadEntry("s", "http://files.example/files/none.apk", "pkg.s", null, bytes.length, null, "http://files.example/files/float.png", "t", "i", "1.0", "1"));
        // Only m and n must report an error; s is checked through its paused update.
        await("all failed", () -> told("error:m") && told("error:n") && told("update:n:paused") && told("update:s:paused"));

        assertEquals(3, StandInServer.received("/files/demo.apk").size());
        assertEquals(3, StandInServer.received("/files/missing.apk").size());
        assertFalse(told.toString(), told("complete:m") || told("complete:n") || told("complete:s"));
        DownloadEntry wrong = manager.queryDownloadEntry("m");
        assertEquals(DownloadStatus.paused, wrong.status);
        // A download that fails the md5 check keeps no stored bytes.
        assertEquals(0, wrong.currentLength);
        assertEquals(DownloadStatus.paused, manager.queryDownloadEntry("n").status);
    }

    @Test
    public void aPausedWaitingEntryLeavesTheQueue() throws Exception {
        // ids of the same hash are still two entries
        synchronized (TickTack.getInstance()) {
            startHeld("Aa");
            nextAction();
            manager.add(entry("BB", URL, null, md5));
            // With Aa holding the only running slot, BB is queued as waiting and never starts.
            await("BB waiting", () -> told("update:BB:waiting"));
            nextAction();
            manager.pause(manager.queryDownloadEntry("BB"));
            PhrikeRig.deliver();
        }
        await("Aa completed", () -> told("update:Aa:completed"));
        assertTrue(told("update:BB:paused"));
        assertEquals(DownloadStatus.paused, manager.queryDownloadEntry("BB").status);
        assertFalse(told("start:BB"));
    }

    @Test
    public void noFreeSpaceIsReportedAndNothingIsWritten() throws Exception {
        // This drops the stats registered in setUp, so the cache folder no longer reports its 400
        // MB.
        ShadowStatFs.reset();
        manager.add(entry("a", URL, null, md5));
        await("error", () -> told("error:a"));
        assertTrue(told.toString(), told("nospace:a"));
        assertFalse(told("complete:a"));
        // Nothing is stored as written when there was no space.
        assertEquals(0, manager.queryDownloadEntry("a").currentLength);
    }

    @Test
    public void oneTaskRunsWhileTheNextWaitsAndPauseAllThenRecoverAllFinishBoth() throws Exception {
        synchronized (TickTack.getInstance()) {
            startHeld("a");
            nextAction();
            manager.add(entry("b", DEAD, URL, md5));
            await("b waiting", () -> told("update:b:waiting"));
            assertFalse(told("start:b"));
            nextAction();
            manager.pauseAll();
            PhrikeRig.deliver();
            // The waiting entry is paused at once, while a's thread is still held.
            assertTrue(told("update:b:paused"));
        }
        // a's pause only shows once its thread is let go.
        await("a paused", () -> told("update:a:paused"));
        assertFalse(told("start:b"));

        nextAction();
        // recoverAll resumes both paused entries, a from its stored length and b through its
        // fallback url.
        manager.recoverAll();
        await("both completed", () -> told("update:a:completed") && told("update:b:completed"));
        assertDownloaded("a");
        assertDownloaded("b");
    }

    @Test
    public void cancelAndDeleteDropTheFileAndTheRow() throws Exception {
        File held;
        synchronized (TickTack.getInstance()) {
            startHeld("a");
            // The file already exists after the first block.
            held = manager.getDownloadFile("a", URL);
            assertTrue(held.exists());
            nextAction();
            manager.cancel(manager.queryDownloadEntry("a"));
            PhrikeRig.deliver();
        }
        // the held thread, let go, may store its last progress until its own cancel report is handled
        await("cancelled", () -> told("update:a:cancelled") && !held.exists() && manager.queryDownloadEntry("a") == null);

        nextAction();
        manager.add(entry("b", URL, null, md5));
        await("b completed", () -> told("update:b:completed"));
        File file = new File(manager.queryDownloadEntry("b").filePath);
        manager.delete("b");
        // Without this deliver, the service would not have handled the delete before the asserts
        // run.
        PhrikeRig.deliver();
        assertFalse(file.exists());
        assertNull(manager.queryDownloadEntry("b"));
    }

    @Test
    public void storedEntriesComeBackAfterARestartAndAnUnfinishedOneResumes() throws Exception {
        manager.add(entry("a", URL, null, md5));
        await("completed", () -> told("update:a:completed"));
        // a download that was running when the process died
        DownloadEntry killed = entry("r", URL, null, md5);
        // Stored as downloading with no running task: this is what a process death leaves behind.
        killed.status = DownloadStatus.downloading;
        DBController.getInstance().newOrUpdate(killed);

        // A restart, with the singletons gone and the database kept. r must finish with no further
        // call.
        PhrikeRig.start(listener);
        manager = DownloadManager.getInstance();
        await("recovered", () -> told("update:r:completed"));
        assertDownloaded("a");
        assertDownloaded("r");
        assertEquals(2, manager.queryAll().size());
    }

    @After
    public void tearDown() throws Exception {
        // FileProvider's static root cache would otherwise carry this test's folders into the next
        // test.
        PhrikeRig.forgetFileProviderRoots();
    }

    private static String md5(byte[] data) throws Exception {
        // The BigInteger sign of 1 keeps the digest positive, and %032x pads it to 32 hex digits,
        // keeping any leading zeros.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }
}
