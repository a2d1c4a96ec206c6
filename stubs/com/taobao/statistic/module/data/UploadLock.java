/*
 * Stand-in for the usertrack statistics SDK's UploadLock (the SDK is not served by any registry):
 * who took an upload lock and when.
 */
package com.taobao.statistic.module.data;

public class UploadLock {
    private final String owner;
    private final long lockTime;

    public UploadLock(String owner, long lockTime) {
        this.owner = owner;
        this.lockTime = lockTime;
    }

    public long getLockTime() {
        return lockTime;
    }
}
