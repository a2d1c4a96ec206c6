package app.ad.preload;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.ads.sdk.core.data.local.access.AdDatabase;
import app.net.config.ApiEndpoints;
import standin.AdServer;
import standin.StandInServer;

/**
 * Test helper for the ad SDK's tests: the stand-in server (started before the app, so that the
 * SDK's start-up requests reach it), the https endpoints pointed at it, and waiting on the SDK's
 * threads while the main looper runs.
 */
public final class AdRig {
    private AdRig() {
    }

    static void startServer() throws IOException {
        StandInServer.start();
    }

    /** After the facade's init: a fresh store, and the https endpoints on the stand-in. */
    public static void afterInit() {
        // The start's background work is waited out first, since reopening the store while the
        // preload still uses it can fail with "database is locked".
        StartUp.await();
        // Dropped so that the next use opens a fresh store.
        AdDatabase.instance = null;
        // Zeroed so that no request time left by an earlier test carries into this one.
        AdCacheManager.lastRequestTime = 0;
        for (Map.Entry<String, String> endpoint : ApiEndpoints.endpoints.entrySet()) {
            if (endpoint.getValue().startsWith("https://")) {
                endpoint.setValue(StandInServer.baseUrl());
            }
        }
    }

    public static void await(String what, BooleanSupplier condition) {
        // Fails the test after 15 seconds.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting: " + what);
            }
            // Main-looper work runs on each turn so that callbacks the condition depends on get
            // delivered.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** The parameters (decrypted) of every request the stand-in received on the path. */
    static List<JsonObject> sent(String path) throws IOException {
        List<JsonObject> out = new ArrayList<>();
        for (StandInServer.Request request : StandInServer.received(path)) {
            out.add(AdServer.params(request));
        }
        return out;
    }
}
