package splash;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalsaria.euthenia.manager.OnAdDisplayListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.ad.preload.AdCacheManager;
import app.ad.preload.StartUp;
import app.ads.sdk.core.data.local.access.AdDatabase;
import app.channel.ChannelManager;
import app.net.config.ApiEndpoints;
import standin.StandInServer;

/**
 * Test helper for the ads on screen: the stand-in server up before the app starts, the SDK's https
 * endpoints on it, and waiting on the SDK's threads while the main looper runs.
 */
final class AdScreenRig {
    private AdScreenRig() {
    }

    static void startServer() throws IOException {
        StandInServer.start();
    }

    /** After the facade's init: a fresh store, the endpoints on the stand-in, the SDK switched on by it. */
    static void afterInit() {
        StartUp.await();
        AdDatabase.instance = null;
        AdCacheManager.lastRequestTime = 0;
        AdCacheManager.cachedAds = null;
        for (Map.Entry<String, String> endpoint : ApiEndpoints.endpoints.entrySet()) {
            if (endpoint.getValue().startsWith("https://")) {
                endpoint.setValue(StandInServer.baseUrl());
            }
        }
        await("the SDK switch", ChannelManager::isConnected);
    }

    static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting: " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** What a container told its listener, in order; a failure as "failed: message". */
    static final class Told implements OnAdDisplayListener {
        final List<String> events = new ArrayList<>();

        boolean has(String event) {
            return events.contains(event);
        }

        public void onFetch() { events.add("fetch"); }
        public void onDisplaying() { events.add("displaying"); }
        public void onTriggered() { events.add("triggered"); }
        public void onFailed(Throwable t) { events.add("failed: " + t.getMessage()); }
        public void onClosed() { events.add("closed"); }
        public void onTerminated() { events.add("terminated"); }
        public void onSkipped() { events.add("skipped"); }
        public void onFinished() { events.add("finished"); }
    }
}
