package splash;

import com.dalsaria.euthenia.manager.OnAdDisplayListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.ad.preload.AdCacheManager;
import app.ad.preload.AdRig;
import app.channel.ChannelManager;
import standin.StandInServer;

/**
 * Test helper for the ads on screen: the stand-in server up before the app starts, the SDK's https
 * endpoints on it, and waiting on the SDK's threads while the main looper runs.
 */
public final class AdScreenRig {
    /**
     * Static helpers only; never instantiated.
     */
    private AdScreenRig() {
    }

    static void startServer() throws IOException {
        StandInServer.start();
    }

    /** After the facade's init: a fresh store, the endpoints on the stand-in, the SDK switched on by it. */
    public static void afterInit() {
        AdRig.afterInit();
        // Drops the static ad cache, so a container does not see a previous test's ads.
        AdCacheManager.cachedAds = null;
        AdRig.await("the SDK switch", ChannelManager::isConnected);
    }

    /** What a container told its listener, in order; a failure as "failed: message". */
    static final class Told implements OnAdDisplayListener {
        final List<String> events = new ArrayList<>();

        /**
         * An exact match: a failure must be looked up by its full "failed: message" text.
         */
        boolean has(String event) {
            return events.contains(event);
        }

        public void onFetch() { events.add("fetch"); }
        public void onDisplaying() { events.add("displaying"); }
        public void onTriggered() { events.add("triggered"); }
        /**
         * A throwable without a message is recorded as "failed: null".
         */
        public void onFailed(Throwable t) { events.add("failed: " + t.getMessage()); }
        public void onClosed() { events.add("closed"); }
        public void onTerminated() { events.add("terminated"); }
        public void onSkipped() { events.add("skipped"); }
        public void onFinished() { events.add("finished"); }
    }
}
