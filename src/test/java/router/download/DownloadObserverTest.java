package router.download;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dalsaria.flames.phrike.core.DownloadManager;
import com.dalsaria.flames.phrike.core.PhrikeRig;
import com.dalsaria.flames.phrike.entity.DownloadStatus;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.util.List;

import app.ad.queue.AdRecordWriter;
import app.device.DownloadHelper;
import app.download.widget.DownloadItemViewTest;
import standin.AdServer;
import standin.StandInServer;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.Advertisement;

@RunWith(RobolectricTestRunner.class)
public class DownloadObserverTest {
    static final String JUMP = "/dbGold/v2/doAppJump.do";
    private Application app;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        StandInServer.clear();
        PhrikeRig.forgetFileProviderRoots();
        app = PhrikeRig.start(null);
        // 100000 blocks of 4096 bytes: 409.6 MB.
        ShadowStatFs.registerStats(app.getCacheDir(), 100000, 100000, 100000);
        // The observer list is static, so registrations from earlier tests are cleared.
        DownloadObserver.observers.clear();
    }

    @After
    public void tearDown() throws Exception {
        PhrikeRig.forgetFileProviderRoots();
    }

    /** The stand-in's install-type ad (clickable 3) with its app. */
    static Advertisement installAd(long id, int clickable) throws Exception {
        Advertisement ad = new Advertisement();
        ad.setAdId(id);
        ad.setClickable(clickable);
        ad.setAppEntity(DownloadItemViewTest.demoApp());
        return ad;
    }

    @Test
    public void anInstallAdsAppDownloadsThenGoesToTheInstallerWithAJumpRecord() throws Exception {
        Advertisement other = installAd(602, 1);
        Advertisement ad = installAd(601, 3);
        DownloadObserver.register(new DownloadObserver(601, ad, new AdRecordWriter()));
        // an observer made later for another ad no longer speaks for this one
        new DownloadObserver(602, other, new AdRecordWriter());

        DownloadHelper.startDownload(app, ad, ad.getAppEntity());
        PhrikeRig.await("the jump record", () -> !StandInServer.received(JUMP).isEmpty());

        // The download entry is keyed by the ad's id as a string.
        assertEquals(DownloadStatus.completed, DownloadManager.getInstance().queryDownloadEntry("601").status);
        assertEquals("com.example.demo", DownloadManager.getInstance().queryDownloadEntry("601").packName);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        List<StandInServer.Request> jumps = StandInServer.received(JUMP);
        assertEquals(1, jumps.size());
        JsonObject sent = AdServer.params(jumps.get(0));
        assertEquals(601, sent.get("adid").getAsLong());
        // One jump record, for the registered ad 601 only; nothing is recorded for 602.
        assertEquals(1, sent.get("jumptype").getAsInt());
    }
}
