package ad.table;

import static ad.table.AdStoreTest.HOUR;
import static ad.table.AdStoreTest.ad;
import static ad.table.AdStoreTest.freq;
import static ad.table.AdStoreTest.placement;
import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteConstraintException;

import com.dalsaria.euthenia.provider.bll.entry.AdPosition;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ad.preload.StartUp;
import app.ads.sdk.core.data.local.access.AdDatabase;
import app.device.Clock;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdPlacement;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.Advertisement;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.FreqControl;

/**
 * AdPlacementTable.queryByPosition's rules, one case per ad id.
 */
@RunWith(RobolectricTestRunner.class)
public class PlacementEligibilityTest {

    final CacheRegistry registry = CacheRegistry.getInstance();

    /**
     * One instant for the whole test, so every window is measured from the same time.
     */
    final long now = System.currentTimeMillis();

    @Before
    public void freshDatabase() {
        StartUp.await();
        AdDatabase.instance = null;
    }

    void store(Advertisement ad, AdPlacement placement, FreqControl freqControl) throws Throwable {
        registry.getAdvertisementCache().save(ad);
        registry.getAdPlacementCache().save(placement);
        if (freqControl != null) {
            registry.getFreqControlCache().save(freqControl);
        }
    }

    void store(long adId, int scope, FreqControl freqControl) throws Throwable {
        // pTime equals the ad id, so higher ids come first: 6, 4, 3, 1.
        store(ad(adId, now - HOUR, now + HOUR), placement(adId, scope, adId), freqControl);
    }

    List<Long> eligibleAdIds() throws Throwable {
        List<Long> ids = new ArrayList<>();
        for (AdPlacement placement : registry.getAdPlacementCache().queryByPosition(AdPosition.SPLASH)) {
            ids.add(placement.getAdId());
        }
        return ids;
    }

    /**
     * Today's count, the day it was counted, and the lifetime count.
     */
    static FreqControl counted(FreqControl freqControl, int dailyCount, long dailyTime, int totalCount) {
        freqControl.setDailyFreqCount(dailyCount);
        freqControl.setDailyFreqTime(dailyTime);
        freqControl.setTotalFreqCount(totalCount);
        return freqControl;
    }

    @Test
    public void dailyAndTotalCapsInTheHostAndDeviceScopes() throws Throwable {
        long today = Clock.getDayStartTime();
        long yesterday = today - 24 * HOUR;
        // scope 1: the host package
        store(1, 1, counted(freq(1, 1, 2, 0), 1, today, 9));
        store(2, 1, counted(freq(2, 1, 2, 0), 2, today, 9));
        store(3, 1, counted(freq(3, 1, 2, 0), 5, yesterday, 9));
        // scope 2: the device
        store(4, 2, counted(freq(4, 2, 0, 3), 0, today, 2));
        store(5, 2, counted(freq(5, 2, 0, 3), 0, today, 3));
        // scope 0: unlimited, whatever the counts
        store(6, 0, counted(freq(6, 0, 0, 0), 9, today, 9));
        // no caps at all, or no frequency row
        store(7, 2, freq(7, 2, 0, 0));
        store(8, 1, null);
        assertEquals(Arrays.asList(6L, 4L, 3L, 1L), eligibleAdIds());
        // Index 1 is ad 4, of scope 2, labelled DEVICE.
        assertEquals("DEVICE", registry.getAdPlacementCache().queryByPosition(AdPosition.SPLASH).get(1).getScopePackageName());
    }

    @Test
    public void windowHostPackageAndTimeStamp() throws Throwable {
        // Ad 1 closed 1 ms ago and ad 2 opens in an hour, so both are outside their windows.
        store(ad(1, now - HOUR, now - 1), placement(1, 0, 1), freq(1, 0, 0, 0));
        store(ad(2, now + HOUR, now + 2 * HOUR), placement(2, 0, 2), freq(2, 0, 0, 0));
        AdPlacement otherHost = placement(3, 0, 3);
        otherHost.setFromPackageName("com.other.app");
        store(ad(3, now - HOUR, now + HOUR), otherHost, freq(3, 0, 0, 0));
        AdPlacement notYet = placement(4, 0, 4);
        // A time stamp still ahead holds the placement back; ad 5's past one lets it through.
        notYet.setTimeStamp(now + HOUR);
        store(ad(4, now - HOUR, now + HOUR), notYet, freq(4, 0, 0, 0));
        AdPlacement due = placement(5, 0, 5);
        due.setTimeStamp(now - HOUR);
        store(ad(5, now - HOUR, now + HOUR), due, freq(5, 0, 0, 0));
        Advertisement otherPosition = ad(6, now - HOUR, now + HOUR);
        // Ad 6 is on another position, so the splash query skips it.
        otherPosition.setAdPosition(AdPosition.AD_EXIT.getId());
        store(otherPosition, placement(6, 0, 6), freq(6, 0, 0, 0));
        assertEquals(Arrays.asList(5L), eligibleAdIds());
    }

    @Test
    public void aPlacementOfAnUnknownScopeIsNotStored() throws Throwable {
        try {
            // Scope 3 has no label, so the placement row is rejected. The ad row is saved first
            // and only placements are counted.
            store(1, 3, null);
            throw new AssertionError("stored without a scope label");
        } catch (SQLiteConstraintException expected) {
        }
        assertEquals(0, registry.getAdPlacementCache().queryList(null, null, null, null).size());
    }
}
