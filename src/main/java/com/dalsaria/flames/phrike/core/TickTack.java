package com.dalsaria.flames.phrike.core;

/**
 * Throttles progress notices to one per interval.
 */
public class TickTack {

    private static final long INTERVAL = 500;

    private static TickTack mInstance;

    private long mLastStamp;

    private TickTack() {
    }

    public static synchronized TickTack getInstance() {
        if (mInstance == null) {
            mInstance = new TickTack();
        }
        return mInstance;
    }

    /**
     * Shared by all callers, so at most one true per 500 ms. The first call is true. Calls at t,
     * t+300 and t+600 return true, false, true.
     */
    public synchronized boolean needToNotify() {
        long stamp = System.currentTimeMillis();
        // Strictly greater, so a call exactly 500 ms later still returns false.
        if (stamp - mLastStamp > INTERVAL) {
            mLastStamp = stamp;
            return true;
        }
        return false;
    }
}
