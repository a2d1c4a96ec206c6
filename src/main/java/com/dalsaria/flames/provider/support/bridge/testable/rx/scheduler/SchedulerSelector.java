package com.dalsaria.flames.provider.support.bridge.testable.rx.scheduler;

import android.util.SparseArray;

/**
 * Schedulers by key: each is built by its creation on first use and kept.
 */
public final class SchedulerSelector {
    private static final SchedulerSelector instance = new SchedulerSelector();
    private final SparseArray<SchedulerCreation> creations = new SparseArray<>();
    private final SparseArray<Object> schedulers = new SparseArray<>();

    public static SchedulerSelector get() {
        return instance;
    }

    public synchronized void putScheduler(int key, SchedulerCreation creation) {
        creations.put(key, creation);
        // Dropping the cached scheduler makes the next getScheduler build one from the new
        // creation.
        schedulers.remove(key);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getScheduler(int key) {
        Object scheduler = schedulers.get(key);
        // A key with no creation returns null; the cast is unchecked, so a wrong T fails where the
        // caller uses the result.
        if (scheduler == null && creations.get(key) != null) {
            scheduler = creations.get(key).create();
            schedulers.put(key, scheduler);
        }
        return (T) scheduler;
    }

    public interface SchedulerCreation {
        Object create();
    }
}
