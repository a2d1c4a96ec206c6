/*
 * Stand-in for the usertrack statistics SDK's UploadCompleteListener (the SDK is not served by any
 * registry): told when a background upload has ended, with the key of the lock it took.
 */
package com.taobao.statistic.module.data;

public interface UploadCompleteListener {
    void releaseUploadLock(String lockKey);
}
