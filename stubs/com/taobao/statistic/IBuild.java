/*
 * Stand-in for the usertrack statistics SDK's IBuild (the SDK is not served by any registry): what
 * a build of the SDK tells about itself.
 */
package com.taobao.statistic;

public interface IBuild {
    String getBuildInfo();

    String getBuildNumber();

    String getBuildVersion();
}
