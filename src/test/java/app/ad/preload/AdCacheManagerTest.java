package app.ad.preload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.adsdk.core.util.net.image.AdImageLoader;
import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.provider.bll.entry.AdPosition;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ad.http.response.PackageNameResponse;
import ad.table.AdvertisementTable;
import ad.table.CacheRegistry;
import app.ad.queue.TriggeredAdQueue;
import app.ad.queue.UntriggeredAdQueue;
import app.ad.state.AdDisplayState;
import app.ads.sdk.core.data.local.access.AdDatabase;
import app.device.DeviceIds;
import app.device.Md5Hasher;
import app.net.config.ApiEndpoints;
import app.net.config.request.ResponseCallback;
import app.net.model.Response;
import sdk.ads.internal.engine.logic.ad.report.AdRecordUploader;
import standin.StandInServer;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.cache.VideoCache;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdPlacement;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.Advertisement;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.TransmitRequest;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.instanceof_.executor.SafeCallback;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.instanceof_.executor.ThreadPools;

/** Material refresh, ad choice and the reports, through AdCacheManager against the stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
public class AdCacheManagerTest {

    /**
     * FILES prefixes the material URLs the test server serves; the paths are its endpoints.
     */
    static final String FILES = "http://files.example/files/";
    static final String MATERIALS = "/dbGold/v1/getMaterials.do";
    static final String TRANSMIT = "/dbGold/v2/transmitResult.do";

    /**
     * JUnit makes a new instance per test, so each test has its own manager.
     */
    final AdCacheManager manager = new AdCacheManager();

    @BeforeClass
    public static void server() throws Exception {
        // The server starts once for the whole class.
        AdRig.startServer();
    }

    @Before
    public void setUp() {
        AdRig.afterInit();
    }

    static String md5(String file) {
        // The expected MD5 comes from the server's own copy of the file.
        return Md5Hasher.getInstance().hashFile(StandInServer.data("files/" + file));
    }

    List<Long> storedIds(AdPosition position) {
        List<Long> ids = new ArrayList<>();
        try {
            // A failing query reads as no ids, so await keeps polling instead of failing.
            for (AdPlacement placement : CacheRegistry.getInstance().getAdPlacementCache().queryByPosition(position)) {
                ids.add(placement.getAdId());
            }
        } catch (Throwable ignored) {
        }
        return ids;
    }

    void refresh(AdPosition position, List<Long> ids) {
        manager.requestAdvertisement(position.getId());
        // Waits until exactly these ids, in this order, are stored.
        AdRig.await("the stored ads", () -> storedIds(position).equals(ids));
    }

    /** Answers of a requestAd call: the placement, or the failure. */
    static final class Answer extends SafeCallback<AdPlacement> {
        AdPlacement placement;
        Throwable failure;

        @Override
        public void handleSuccess(AdPlacement result) {
            placement = result;
        }

        @Override
        public void handleFailure(Throwable t) {
            failure = t;
        }

        boolean done() {
            // Either callback ends the wait.
            return placement != null || failure != null;
        }
    }

    @Test
    public void materialRefreshStoresThePositionsAdsAndTheirCheckedFiles() throws Exception {
        refresh(AdPosition.SPLASH, List.of(101L, 102L));
        // images and covers in the image cache, as the server's MD5 says, and the video in VideoCache
        for (String file : new String[]{"splash.png", "splash-cover.png", "app-icon.png"}) {
            AdRig.await(file, () -> AdImageLoader.getInstance().getFile(FILES + file) != null);
            assertEquals(md5(file), Md5Hasher.getInstance().hashFile(AdImageLoader.getInstance().getFile(FILES + file)));
        }
        File video = new File(VideoCache.getVideoPath(md5("splash.mp4")));
        AdRig.await("the splash video", video::isFile);
        List<JsonObject> sent = AdRig.sent(MATERIALS);
        // The last materials request names the splash position, "1".
        assertEquals("1", sent.get(sent.size() - 1).get("adposition").getAsString());

        // an ad without a content array doesn't stop the next ad's material
        System.setProperty("standin.ads", "ads-without-content.json");
        try {
            refresh(AdPosition.VIDEO_PRE, List.of(301L, 302L));
            // Ad 302's content row arrives although ad 301 had none.
            AdRig.await("the next ad's material", () -> rows("ad_content where adid = 302") == 1);
        } finally {
            System.clearProperty("standin.ads");
        }
    }

    @Test
    public void anAdIsChosenFromTheStoreByTheServer() throws Exception {
        refresh(AdPosition.SCREEN_SAVER, List.of(201L, 202L));
        Answer answer = new Answer();
        manager.requestAd(AdPosition.SCREEN_SAVER, answer);
        AdRig.await("the ad", answer::done);

        assertEquals(Long.valueOf(201), answer.placement.getAdId());
        assertEquals(FILES + "screen1.png", answer.placement.requireAdvertisement().getContents().get(0).getAdMediaUrl());
        List<JsonObject> asked = AdRig.sent("/dbGold/v1/liveReveal.do");
        // The choice request lists every stored id of the position, comma-joined, with screen
        // saver as "2".
        assertEquals("201,202", asked.get(asked.size() - 1).get("adids").getAsString());
        assertEquals("2", asked.get(asked.size() - 1).get("adposition").getAsString());

        // a placement whose ad row is gone when it is read is still offered
        manager.positionDao = new AdvertisementTable() {
            @Override
            public Advertisement queryOne(String[] projection, String selection, String[] args, String orderBy) {
                return null;
            }
        };
        // Cleared so the second request starts as if none came before.
        AdCacheManager.lastRequestTime = 0;
        Answer again = new Answer();
        manager.requestAd(AdPosition.SCREEN_SAVER, again);
        AdRig.await("the ad again", again::done);
        asked = AdRig.sent("/dbGold/v1/liveReveal.do");
        assertEquals("201,202", asked.get(asked.size() - 1).get("adids").getAsString());
    }

    @Test
    public void aSecondRequestWithinTheFirstsFallbackTimeGetsItsOwnAnswer() throws Exception {
        refresh(AdPosition.SCREEN_SAVER, List.of(201L, 202L));
        long start = System.currentTimeMillis();
        Answer first = new Answer();
        manager.requestAd(AdPosition.SCREEN_SAVER, first);
        AdRig.await("the first ad", first::done);
        // the second request's store read waits in a busy pool until the first's fallback time is past
        CountDownLatch busy = new CountDownLatch(1);
        // One blocking task per core thread fills the database pool.
        for (int i = 0; i < ThreadPools.CORE_POOL_SIZE; i++) {
            ThreadPools.dbExecutor.execute(() -> {
                try {
                    busy.await();
                } catch (InterruptedException ignored) {
                }
            });
        }
        // The second request goes out 500 ms after start; the pool is freed at 1250 ms.
        Thread.sleep(Math.max(0, start + 500 - System.currentTimeMillis()));
        Answer second = new Answer();
        manager.requestAd(AdPosition.SCREEN_SAVER, second);
        Thread.sleep(Math.max(0, start + 1250 - System.currentTimeMillis()));
        busy.countDown();
        AdRig.await("the second ad", second::done);
        // The second answer is its own, ad 201, not the first request's.
        assertEquals(Long.valueOf(201), second.placement.getAdId());
    }

    @Test
    public void aShownAdIsReportedAtOnceAndAClickThroughTheQueueWithTheirMonitors() throws Throwable {
        Answer answer = new Answer();
        manager.requestAd(AdPosition.SPLASH, answer);
        AdRig.await("the splash ad", answer::done);
        Response<AdPlacement> response = new Response<>(answer.placement);
        AdDisplayState state = new AdDisplayState();
        // Idling the main looper 5 s between displayed and finished gives the duration of 5
        // reported below.
        state.markDisplayed();
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        state.markFinished();
        response.setResult(state);

        // Counted first, so the await matches only the upload this call causes.
        int uploads = StandInServer.received(TRANSMIT).size();
        manager.onAdResult(response, false);
        AdRig.await("the display record", () -> StandInServer.received(TRANSMIT).size() == uploads + 1);
        JsonObject record = JsonParser.parseString(AdRig.sent(TRANSMIT).get(uploads).get("adids").getAsString())
                .getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(101, record.get("adid").getAsInt());
        assertEquals(5, record.get("duration").getAsInt());
        // 0 marks a display rather than a click.
        assertEquals(0, record.get("istriggered").getAsInt());
        // an ad without its own result host reports to the channel's host
        assertEquals("eapi.primary-cdn.example", StandInServer.received(TRANSMIT).get(uploads).host);
        // the view monitor, its macros filled (macstate 1: the MAC upper-cased without colons)
        AdRig.await("the view monitor", () -> !StandInServer.received("/monitor/view").isEmpty());
        StandInServer.Request view = StandInServer.received("/monitor/view").get(StandInServer.received("/monitor/view").size() - 1);
        String mac = DeviceIds.getMacAddress(DalsariaAdManager.getInstance().getApplicationContext());
        assertEquals(Md5Hasher.getInstance().hashString(mac.toUpperCase().replace(":", "")), view.query.get("mac"));
        // 36 characters, the length of a hyphenated UUID.
        assertEquals(36, view.query.get("rid").length());
        // The monitor row is deleted once its request has been sent.
        AdRig.await("the monitor's row deleted", () -> rows("monitor_cache") == 0);

        int clicks = StandInServer.received("/dbGold/v2/doClick.do").size();
        manager.onAdResult(response, true);
        AdRig.await("the click", () -> StandInServer.received("/dbGold/v2/doClick.do").size() == clicks + 1);
        AdRig.await("the click's row deleted", () -> rows("transmit_request") == 0);
        AdRig.await("the queue emptied", () -> TriggeredAdQueue.getInstance().size() == 0);
        assertEquals("101", AdRig.sent("/dbGold/v2/doClick.do").get(clicks).get("adid").getAsString());
        AdRig.await("the click monitor", () -> !StandInServer.received("/monitor/click").isEmpty());
        // The click added no display upload.
        assertEquals(uploads + 1, StandInServer.received(TRANSMIT).size());
    }

    static int rows(String table) {
        // try-with-resources closes the cursor even when getCount throws.
        try (android.database.Cursor cursor = AdDatabase.getInstance().getDatabase().rawQuery("select * from " + table, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void anAppsReportIsAnswered() throws Exception {
        List<String> packages = new ArrayList<>();
        manager.reportAppInfo("d-1", "1", "1", "1.0", "standin", "com.example.demo", new ResponseCallback<PackageNameResponse>() {
            @Override
            public void onSuccess(PackageNameResponse response) {
                packages.add(response.getPackageName());
            }

            @Override
            public void onFailure(int errorCode, String msg, Throwable throwable) {
                packages.add("failed: " + msg);
            }
        });
        AdRig.await("the answer", () -> !packages.isEmpty());
        // The answer carries the reported package name back.
        assertEquals(List.of("com.example.demo"), packages);
        List<JsonObject> sent = AdRig.sent("/dbGold/v2/reportAppResult");
        assertEquals("d-1", sent.get(sent.size() - 1).get("distributeid").getAsString());
    }

    @Test
    public void aChoiceThatFailsOnTheNetworkFailsAndRefreshesThePosition() throws Exception {
        // An unreachable eapi host makes the choice request fail.
        ApiEndpoints.endpoints.put("eapi", "http://down.example");
        int refreshes = StandInServer.received(MATERIALS).size();
        Answer answer = new Answer();
        manager.requestAd(AdPosition.SCREEN_SAVER, answer);
        AdRig.await("the failure", answer::done);
        assertNotNull(answer.failure);
        AdRig.await("the refresh", () -> StandInServer.received(MATERIALS).size() > refreshes);
        // The failure refreshes the screen-saver position, "2".
        assertEquals("2", AdRig.sent(MATERIALS).get(refreshes).get("adposition").getAsString());
    }

    static TransmitRequest record(long adId) {
        TransmitRequest record = new TransmitRequest();
        record.setAdId(adId);
        record.setAdPosition(AdPosition.SCREEN_SAVER.getId());
        // An empty result url means the channel's own host is used.
        record.setResultUrl("");
        record.setDisplayTime(System.currentTimeMillis());
        return record;
    }

    @Test
    public void queuedDisplayRecordsGoUpInBatchesOfThreeThatShareAResultHost() throws Throwable {
        // a backlog in the store, as a failed upload leaves it, then one more record
        List<TransmitRequest> records = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // Record 1 is ad 202; it alone gets its own result host below.
            TransmitRequest record = record(i == 1 ? 202 : 201);
            record.setTriggered(0);
            record.setPackageName(DalsariaAdManager.getInstance().getPackageName());
            records.add(record);
        }
        records.get(1).setResultUrl("http://esw.primary-cdn.example");
        // Three records wait in the store, and the fourth comes through the queue.
        for (TransmitRequest record : records.subList(0, 3)) {
            CacheRegistry.getInstance().getTransmitRequestTable().insert(record);
        }
        int uploads = StandInServer.received(TRANSMIT).size();
        UntriggeredAdQueue.getInstance().add(records.get(3));

        AdRig.await("two batches", () -> StandInServer.received(TRANSMIT).size() == uploads + 2);
        List<String> first = new ArrayList<>();
        for (com.google.gson.JsonElement record : JsonParser.parseString(AdRig.sent(TRANSMIT).get(uploads).get("adids").getAsString()).getAsJsonArray()) {
            first.add(record.getAsJsonObject().get("uuid").getAsString());
        }
        // First batch: the queued record, then the stored ones on the default host, 0 and 2.
        // Record 1 goes alone in the second batch.
        assertEquals(List.of(records.get(3).getUuid(), records.get(0).getUuid(), records.get(2).getUuid()), first);
        assertEquals("eapi.primary-cdn.example", StandInServer.received(TRANSMIT).get(uploads).host);
        assertEquals("esw.primary-cdn.example", StandInServer.received(TRANSMIT).get(uploads + 1).host);
        AdRig.await("the uploaded rows deleted", () -> rows("transmit_request") == 0);
    }

    @Test
    public void uploadsStopAfterTwoFailuresAndASuspiciousAnswerWipesTheStore() throws Throwable {
        List<String> outcomes = Collections.synchronizedList(new ArrayList<>());
        AdRecordUploader uploader = new AdRecordUploader();
        uploader.setListener(new AdRecordUploader.UploadCallback() {
            @Override
            public void onSuccess() {
                outcomes.add("ok");
            }

            @Override
            public void onFailure() {
                outcomes.add("failed");
            }
        });
        int uploads = StandInServer.received(TRANSMIT).size();
        // Three uploads of unknown ad 999.
        for (int i = 0; i < 3; i++) {
            uploader.uploadAdRecords(List.of(record(999)));
        }
        // After two failures the third upload is neither sent nor answered.
        assertEquals(List.of("failed", "failed"), outcomes);
        assertEquals(uploads + 2, StandInServer.received(TRANSMIT).size());

        refresh(AdPosition.SCREEN_SAVER, List.of(201L, 202L));
        File database = new File(AdDatabase.getInstance().getDatabase().getPath());
        TransmitRequest shown = record(201);
        new AdRecordUploader().uploadAdRecords(List.of(shown));
        assertTrue(database.exists());
        // the same record again is a replay: the server calls it suspicious
        new AdRecordUploader().uploadAdRecords(List.of(shown));
        // The suspicious answer deletes the database file.
        assertFalse(database.exists());
    }
}
