/*
 * Supplies the statistics library's build identity through IBuild as fixed strings: a version, a
 * build number, and an info string that combines both with a release tag.
 */
package com.taobao.statistic;

/**
 * A class containing some build information.
 *
 */
public class Build implements IBuild {

    @Override
    public String getBuildInfo() {
        return "Usertrack_Android_Version(1.3.4)_Build(8d3ea5aac60aec8c84ed7159eb6bbb6ce670280e)_Release";
    }

    @Override
    public String getBuildNumber() {
        return "8d3ea5aac60aec8c84ed7159eb6bbb6ce670280e";
    }

    @Override
    public String getBuildVersion() {
        return "1.3.4";
    }
}
