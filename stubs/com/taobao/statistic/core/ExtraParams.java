/*
 * Stand-in for the usertrack statistics SDK's ExtraParams (the SDK is not served by any registry):
 * the options a record package carries; "delay" marks records sent later than they were made.
 */
package com.taobao.statistic.core;

public class ExtraParams {
    private boolean delay;

    public void setDelay(boolean delay) {
        this.delay = delay;
    }

    public boolean isDelay() {
        return delay;
    }
}
