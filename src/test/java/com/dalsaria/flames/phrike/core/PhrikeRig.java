package com.dalsaria.flames.phrike.core;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dalsaria.flames.phrike.contract.PhrikeListener;
import com.dalsaria.flames.phrike.db.DBController;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Runs the downloader as the program does, in one process: register, then DownloadService as
 * Android would run it, with the intents that the manager starts handed to it. start() again is a
 * restart of the process: the singletons go, the database stays.
 */
public final class PhrikeRig {
    private static ServiceController<DownloadService> service;
    private static int startId;

    private PhrikeRig() {
    }

    public static Application start(PhrikeListener listener) throws Exception {
        // The singletons and the service's static task map and queue outlive a test, so they are
        // cleared to act as a new process.
        DownloadManager.mInstance = null;
        set(DataChanger.class, "mInstance", null);
        set(DBController.class, "instance", null);
        ((java.util.Map<?, ?>) get(DownloadService.class, "mDownloadingTasks")).clear();
        ((java.util.Collection<?>) get(DownloadService.class, "mWaitingQueue")).clear();
        Application app = RuntimeEnvironment.getApplication();
        // The listener is registered before the service is created, as in the program.
        DownloadManager.getInstance().register(listener, app);
        service = Robolectric.buildService(DownloadService.class).create();
        // Runs whatever create and registering queued, such as recovery of stored entries.
        deliver();
        return app;
    }

    /**
     * FileProvider keeps the roots it has read in a static map, and each test has other folders:
     * call before and after a test that installs.
     */
    public static void forgetFileProviderRoots() throws Exception {
        ((java.util.Map<?, ?>) get(android.support.v4.content.FileProvider.class, "sCache")).clear();
    }

    /** Hands the started service intents to the service and runs what the main thread has queued. */
    public static void deliver() {
        startCommands();
        // Runs every message the main looper has queued so far.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the started service intents to the service only. */
    public static void startCommands() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // Each command gets a new start id; the count goes on across restarts.
            service.withIntent(intent).startCommand(0, ++startId);
        }
    }

    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Delivers on every poll, so main-thread notices reach the listener before the
            // condition is checked. It polls every 20 ms for up to 15 s.
            deliver();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** The manager drops actions closer together than 400 ms. */
    public static void nextAction() throws InterruptedException {
        // 450 ms leaves a 50 ms margin over the manager's 400 ms limit.
        Thread.sleep(450);
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static Object get(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }
}
