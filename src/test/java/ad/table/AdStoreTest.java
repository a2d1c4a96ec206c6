package ad.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.provider.bll.entry.AdPosition;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import ad.database.AdPreferences;
import ad.database.ExternalDatabaseContext;
import adsdk.internal.core.common.func.Task;
import app.ad.preload.StartUp;
import app.ads.sdk.core.data.local.access.AdDatabase;
import app.ads.sdk.core.data.local.access.RetryTask;
import app.device.CacheDirUtils;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.cache.VideoCache;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdContent;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdPlacement;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.Advertisement;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AppInfo;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.FreqControl;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.Monitor;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.TransmitRequest;

/**
 * SQLite runs on the JVM under Robolectric; each test starts from a reopened database.
 */
@RunWith(RobolectricTestRunner.class)
public class AdStoreTest {

    /**
     * Milliseconds, the unit of the open and close dates built from currentTimeMillis.
     */
    static final long HOUR = 3600_000L;

    final CacheRegistry registry = CacheRegistry.getInstance();

    @Before
    public void freshDatabase() {
        // Nulling the singleton makes the next getInstance open the database again in this test's
        // fresh environment.
        StartUp.await();
        AdDatabase.instance = null;
    }

    static Advertisement ad(long adId, long openDate, long closeDate) {
        Advertisement ad = new Advertisement();
        ad.setAdId(adId);
        ad.setAdPosition(AdPosition.SPLASH.getId());
        ad.setOpenDate(openDate);
        ad.setCloseDate(closeDate);
        return ad;
    }

    static AdPlacement placement(long adId, int scope, long pTime) {
        AdPlacement placement = new AdPlacement();
        // The placement id is ten times the ad id: ads 1 and 2 give placements 10 and 20.
        placement.setPlacementId(adId * 10);
        placement.setAdId(adId);
        placement.setFromPackageName(DalsariaAdManager.getInstance().getPackageName());
        placement.setFreqScope(scope);
        placement.setPTime(pTime);
        placement.setAdkey("key" + adId);
        return placement;
    }

    static FreqControl freq(long adId, int scope, int dailyFreq, int totalFreq) {
        FreqControl freqControl = new FreqControl();
        freqControl.setAdId(adId);
        freqControl.setFreqScope(scope);
        freqControl.setDailyFreq(dailyFreq);
        freqControl.setTotalFreq(totalFreq);
        return freqControl;
    }

    static AdContent content(long adId, long closeTime, String md5) {
        AdContent content = new AdContent();
        content.setAdId(adId);
        content.setMd5(md5);
        content.setCloseTime(closeTime);
        return content;
    }

    @Test
    public void storesAServerAnswerAndPicksThePlacementsForAPosition() throws Throwable {
        long now = System.currentTimeMillis();
        // Both ads opened an hour ago and close in an hour, so both are live.
        registry.getAdvertisementCache().insertNewAll(Arrays.asList(ad(1, now - HOUR, now + HOUR), ad(2, now - HOUR, now + HOUR)));
        // Placement 2 has the larger pTime (200) and comes first in the eligible list.
        registry.getAdPlacementCache().insertNewAll(Arrays.asList(placement(1, 0, 100), placement(2, 0, 200)));
        // Scope 0 with no caps, so both pass the frequency check.
        registry.getFreqControlCache().insertNewAll(Arrays.asList(freq(1, 0, 0, 0), freq(2, 0, 0, 0)));
        registry.getAdContentCache().insertNewAll(Arrays.asList(content(1, now + HOUR, "m1")));
        Monitor monitor = new Monitor();
        monitor.setAdId(1L);
        monitor.setViewUrl("http://monitor.example/v");
        registry.getMonitorTable().insertNewAll(Arrays.asList(monitor));
        AppInfo icon = new AppInfo();
        icon.setIconUrl("http://cdn.example/icon.png");
        icon.setIconMd5("iconmd5");
        // The icon is saved without a package name; the application's own package is expected
        // back.
        registry.getAppIconCache().save(icon);

        List<AdPlacement> eligible = registry.getAdPlacementCache().queryByPosition(AdPosition.SPLASH);
        assertEquals(Arrays.asList(20L, 10L), Arrays.asList(eligible.get(0).getPlacementId(), eligible.get(1).getPlacementId()));
        assertEquals("key2", eligible.get(0).getAdkey());
        // Scope 0 reads back as the label UNLIMITED.
        assertEquals("UNLIMITED", eligible.get(0).getScopePackageName());
        assertEquals("m1", registry.getAdContentCache().queryOne(null, "adid = ?", new String[]{"1"}, null).getMd5());
        assertEquals("http://monitor.example/v", registry.getMonitorTable().queryList(null, null, null, null).get(0).getViewUrl());
        AppInfo storedIcon = registry.getAppIconCache().queryList(null, null, null, null).get(0);
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), storedIcon.getPackageName());
        assertEquals("iconmd5", storedIcon.getIconMd5());
        // A position without ads gives an empty list, not null.
        assertTrue(registry.getAdPlacementCache().queryByPosition(AdPosition.SCREEN_SAVER).isEmpty());

        // a second answer with the same keys updates the rows in place
        Advertisement changed = ad(1, now - HOUR, now + 2 * HOUR);
        changed.setSeconds(9);
        registry.getAdvertisementCache().insertNewAll(Arrays.asList(changed));
        List<Advertisement> ads = registry.getAdvertisementCache().queryList(null, "adid = 1", null, null);
        assertEquals(1, ads.size());
        assertEquals(Integer.valueOf(9), ads.get(0).getSeconds());
        // The null id deletes nothing; the count is rows deleted, 2.
        assertEquals(2, registry.getAdPlacementCache().deleteByIds(new Long[]{10L, null, 20L}));
    }

    @Test
    public void expiredRowsArePurged() throws Throwable {
        long now = System.currentTimeMillis();
        // Ad 1 closed an hour ago and flush drops it; ad 2 is still open.
        registry.getAdvertisementCache().insertNewAll(Arrays.asList(ad(1, now - 2 * HOUR, now - HOUR), ad(2, now - HOUR, now + HOUR)));
        registry.getAdvertisementCache().flush();
        assertEquals(Long.valueOf(2), registry.getAdvertisementCache().queryList(null, null, null, null).get(0).getAdId());
        assertEquals(1, registry.getAdvertisementCache().queryList(null, null, null, null).size());

        TransmitRequest old = new TransmitRequest();
        old.setCloseDate(now - HOUR);
        TransmitRequest live = new TransmitRequest();
        live.setCloseDate(now + HOUR);
        registry.getTransmitRequestTable().insertNewAll(Arrays.asList(old, live));
        // clearAll removes only the request whose close date has passed; the live one stays.
        registry.getTransmitRequestTable().clearAll();
        List<TransmitRequest> requests = registry.getTransmitRequestTable().queryList(null, null, null, null);
        assertEquals(Arrays.asList(live.getUuid()), Arrays.asList(requests.get(0).getUuid()));
        assertEquals(1, requests.size());

        // purging an ad drops its material and every expired one, with the cached videos
        File expiredVideo = new File(VideoCache.getVideoPath("expired"));
        expiredVideo.getParentFile().mkdirs();
        assertTrue(expiredVideo.createNewFile());
        registry.getAdContentCache().insertNewAll(Arrays.asList(
                content(1, now - HOUR, "expired"), content(2, now + HOUR, "touched"), content(3, now + HOUR, "kept")));
        // Purging ad 2 drops its row and the expired ad 1's row; ad 3 alone remains.
        registry.getAdContentCache().purgeByAdId(2);
        List<AdContent> contents = registry.getAdContentCache().queryList(null, null, null, null);
        assertEquals(1, contents.size());
        assertEquals("kept", contents.get(0).getMd5());
        // The file goes away asynchronously: poll up to 750 × 20 ms = 15 s.
        for (int i = 0; i < 750 && expiredVideo.exists(); i++) {
            Thread.sleep(20);
        }
        assertFalse(expiredVideo.exists());
    }

    @Test
    public void theDatabaseMovesInsideWhenThePreferenceFlips() throws Throwable {
        File external = Environment.getExternalStorageDirectory();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The block counts give the external cache dir room, so the database may go there.
        ShadowStatFs.registerStats(new File(external, CacheDirUtils.CACHE_DIR_SUFFIX), 100_000, 100_000, 100_000);
        AdPreferences.setInternal(false);
        // With storage mounted and the preference external, the file lies under the external cache
        // dir.
        String path = AdDatabase.getInstance().getDatabase().getPath();
        assertTrue(path, path.startsWith(new File(external, CacheDirUtils.CACHE_DIR_SUFFIX).getPath()));
        registry.getAdvertisementCache().save(ad(1, 0, 1));

        AdPreferences.setInternal(true);
        // Only a reopen picks up the flipped preference.
        AdDatabase.instance = null;
        String name = new File(path).getName();
        assertEquals(RuntimeEnvironment.getApplication().getDatabasePath(name).getPath(), AdDatabase.getInstance().getDatabase().getPath());
        // The inside database is a separate file, so the row saved outside is not in it.
        assertTrue(registry.getAdvertisementCache().queryList(null, null, null, null).isEmpty());

        // without storage the database opens inside and the preference is flipped for good
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        AdPreferences.setInternal(false);
        AdDatabase.instance = null;
        assertEquals(RuntimeEnvironment.getApplication().getDatabasePath(name).getPath(), AdDatabase.getInstance().getDatabase().getPath());
        // The fallback rewrites the preference, so later opens go inside directly.
        assertTrue(AdPreferences.isInternal());

        // an external file that can't be opened: the database opens inside too
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A directory at the database path makes opening the external file fail.
        assertTrue(new File(path).delete() && new File(path).mkdir());
        AdPreferences.setInternal(false);
        SQLiteDatabase inside = new ExternalDatabaseContext(RuntimeEnvironment.getApplication()).openOrCreateDatabase(name, 0, null);
        assertEquals(RuntimeEnvironment.getApplication().getDatabasePath(name).getPath(), inside.getPath());
        assertTrue(AdPreferences.isInternal());
        inside.close();
    }

    @Test
    public void anUpgradeRecreatesTheTables() throws Throwable {
        registry.getAdvertisementCache().save(ad(1, 0, 1));
        SQLiteDatabase db = AdDatabase.getInstance().getDatabase();
        // An extra column and version 10 make the schema older than 11; the reopen drops and
        // recreates the tables, losing both the row and the column.
        db.execSQL("ALTER TABLE advertisement ADD COLUMN old_column text");
        db.setVersion(10);
        AdDatabase.instance = null;
        assertTrue(registry.getAdvertisementCache().queryList(null, null, null, null).isEmpty());
        assertEquals(11, AdDatabase.getInstance().getDatabase().getVersion());
        // getColumnIndex gives -1 for a column that does not exist.
        assertEquals(-1, AdDatabase.getInstance().getDatabase().rawQuery("select * from advertisement", null).getColumnIndex("old_column"));
    }

    @Test
    public void writesAreRetriedThreeTimes() throws Throwable {
        final int[] calls = {0};
        // Fails on calls 1 and 2 and succeeds on the third and last attempt.
        Task<String> failsTwice = new Task<String>() {
            @Override
            public String execute() throws Throwable {
                if (++calls[0] <= 2) {
                    throw new IllegalStateException("busy");
                }
                return "done";
            }
        };
        assertEquals("done", new RetryTask<>(failsTwice).execute());
        assertEquals(3, calls[0]);

        // a plain insert of a key that is there already fails on every attempt
        registry.getAdvertisementCache().insert(ad(1, 0, 1));
        try {
            registry.getAdvertisementCache().insert(ad(1, 0, 1));
            throw new AssertionError("duplicate key inserted");
        } catch (SQLiteConstraintException expected) {
        }
        assertEquals(1, registry.getAdvertisementCache().queryList(null, null, null, null).size());
    }
}
