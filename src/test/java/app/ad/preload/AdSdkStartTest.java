package app.ad.preload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.provider.bll.entry.AdPosition;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import ad.database.AdPreferences;
import ad.table.CacheRegistry;
import app.channel.ChannelManager;
import app.device.DeviceIds;
import app.device.Md5Hasher;
import standin.StandInServer;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.cache.VideoCache;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdContent;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdPlacement;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.instanceof_.executor.SafeCallback;

/** What the facade's init starts: the SDK switch, the device registration and the splash preload. */
@RunWith(RobolectricTestRunner.class)
public class AdSdkStartTest {

    static final String SWITCH = "/dbGold/v1/sdkSwitch.do";
    static final String REGISTER = "/dbGold/v1/deviceRegister.do";

    final DalsariaAdManager manager = DalsariaAdManager.getInstance();

    @BeforeClass
    public static void server() throws Exception {
        AdRig.startServer();
    }

    @Before
    public void setUp() {
        AdRig.afterInit();
    }

    void initAgain() {
        // Init runs again with the values it was first given; the secret is held as bytes, so it
        // is turned back into a UTF-8 string.
        manager.init(manager.getApplicationContext(), manager.getKey(), new String(manager.getSecret(), StandardCharsets.UTF_8), manager.getChannel());
    }

    @Test
    public void initTurnsTheSdkOnAndRegistersTheDeviceOnce() throws Exception {
        AdRig.await("switch and registration", () -> !AdPreferences.isSdkSwitchExpired() && AdPreferences.isDeviceInfoUploaded());
        assertTrue(ChannelManager.isConnected());
        List<JsonObject> registrations = AdRig.sent(REGISTER);
        // The newest registration is used, because earlier starts in the same process may have
        // sent others.
        JsonObject registration = registrations.get(registrations.size() - 1);
        // the filler's device fields reach the server inside the encryptor's "key"
        assertTrue(StandInServer.received(REGISTER).get(registrations.size() - 1).form().containsKey("key"));
        assertEquals("placeholder-app-key", registration.get("appkey").getAsString());
        assertEquals("znds", registration.get("channel").getAsString());
        assertEquals("70", registration.get("version").getAsString());
        assertEquals(DeviceIds.getDeviceId(manager.getApplicationContext()), registration.get("deviceid").getAsString());
        assertEquals(String.valueOf(android.os.Build.VERSION.SDK_INT), registration.get("model").getAsString());
        // the CPU's model line, not the core index that /proc/cpuinfo starts with
        assertFalse(registration.has("cpu") && registration.get("cpu").getAsString().matches("\\d+"));

        // Counted before the second init, so only requests that init sends would change the count.
        int switches = StandInServer.received(SWITCH).size();
        initAgain();
        // Nothing can be awaited when no request should come, so a fixed pause gives the SDK's
        // threads time to send one if they would.
        Thread.sleep(500);
        // the stored switch holds until its time is up, and the device is registered once
        assertEquals(switches, StandInServer.received(SWITCH).size());
        assertEquals(registrations.size(), StandInServer.received(REGISTER).size());
    }

    @Test
    public void aChannelSwitchedOffKeepsTheSdkOffUntilItsTimeIsUp() {
        AdRig.await("the start's switch", () -> !AdPreferences.isSdkSwitchExpired());
        AdPreferences.setSdkSwitch(0L, 0);
        List<Boolean> answers = new ArrayList<>();
        SafeCallback<Boolean> callback = new SafeCallback<Boolean>() {
            @Override
            public void handleSuccess(Boolean enabled) {
                answers.add(enabled);
            }

            // A failure adds no answer, so the await below times out.
            @Override
            public void handleFailure(Throwable t) {
            }
        };
        new ChannelManager().requestChannel("closed", manager.getKey(), callback);
        AdRig.await("the switch", () -> answers.size() == 1);
        assertEquals(Boolean.FALSE, answers.get(0));
        assertFalse(ChannelManager.isConnected());

        int asked = StandInServer.received(SWITCH).size();
        // No await is needed here, because the stored switch that is off answers at once on this
        // thread and sends no request.
        new ChannelManager().requestChannel(manager.getChannel(), manager.getKey(), callback);
        assertEquals(Boolean.FALSE, answers.get(1));
        assertEquals(asked, StandInServer.received(SWITCH).size());
    }

    static AdContent storedVideoContent() {
        try {
            // Any failure of the query counts as "not stored yet", so the await keeps polling.
            return CacheRegistry.getInstance().getAdContentCache().queryOne(null, "adid = ?", new String[]{"102"}, null);
        } catch (Throwable t) {
            return null;
        }
    }

    @Test
    public void initPreloadsTheStoredSplashAdsWhoseFilesAreOnDisk() throws Exception {
        // Fetching the splash ads first puts both the stored ads and the video file in place for
        // the preload.
        new AdCacheManager().requestAdvertisement(AdPosition.SPLASH.getId());
        File video = new File(VideoCache.getVideoPath(Md5Hasher.getInstance().hashFile(StandInServer.data("files/splash.mp4"))));
        AdRig.await("the splash ads and their video", () -> video.isFile() && storedVideoContent() != null);
        // Cleared so that the await sees only the list set by this init's preload.
        AdCacheManager.cachedAds = null;
        initAgain();
        AdRig.await("the preload", () -> AdCacheManager.cachedAds != null);
        assertEquals(2, AdCacheManager.cachedAds.size());

        // a video that isn't on disk keeps its ad out of the splash list
        assertTrue(video.delete());
        AdCacheManager.cachedAds = null;
        initAgain();
        AdRig.await("the preload", () -> AdCacheManager.cachedAds != null);
        List<Long> ids = new ArrayList<>();
        for (AdPlacement placement : AdCacheManager.cachedAds) {
            ids.add(placement.getAdId());
        }
        // Ad 101 stays, and ad 102 (the one holding the video) is dropped.
        assertEquals(List.of(101L), ids);
    }
}
