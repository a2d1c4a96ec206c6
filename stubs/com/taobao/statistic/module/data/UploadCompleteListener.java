/*
 * Stand-in for the usertrack statistics SDK's UploadCompleteListener (the SDK is not served by any
 * registry): told when a background upload has ended.
 */
package com.taobao.statistic.module.data;

public interface UploadCompleteListener {
    void releaseUploadLock();
}
