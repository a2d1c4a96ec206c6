/*
 * Reads the distribution channel written into the APK with Walle, and sets per-instance flags by
 * checking it against fixed channel lists. The channel is cached in a static field, so the lookup
 * runs again only while the cached value is empty.
 */
package com.pritezo.wangluoyouhua.util;

import android.text.TextUtils;

import com.meituan.android.walle.WalleChannelReader;
import com.pritezo.wangluoyouhua.MyApplication;

import java.util.Arrays;

public class TvBuildConfig {
    private static String channel;
    private boolean isMibox = false;
    private boolean isRemoveTuijian = false;
    private boolean isRemoveUpdate = false;
    private final String[] removeTuijianSet = new String[]{"pptv", "yunos", "mibox", "letv", "hisense", "skyworth"};
    private final String[] removeUpdateSet = new String[]{"lenovo", "cantv", "taijie", "pptv", "yunos", "mibox", "letv", "hisense", "skyworth"};
    private final String[] removeYoumengPush = new String[]{"yunos"};

    public TvBuildConfig() {
        // Each new instance recomputes its flags from the cached channel. Matching is exact and
        // case-sensitive.
        String channel = getChannel();
        this.isMibox = channel.equals("mibox");
        this.isRemoveTuijian = Arrays.asList(this.removeTuijianSet).contains(channel);
        this.isRemoveUpdate = Arrays.asList(this.removeUpdateSet).contains(channel);
        Arrays.asList(this.removeYoumengPush).contains(channel);
    }

    public static String getChannel() {
        if (TextUtils.isEmpty(channel)) {
            // The second argument is the default returned when the APK carries no channel.
            channel = WalleChannelReader.getChannel(MyApplication.getInstance(), "znds");
        }
        return channel;
    }

    public boolean isRemoveTuijian() {
        return this.isRemoveTuijian;
    }

    public boolean isRemoveUpdate() {
        return this.isRemoveUpdate;
    }

    public boolean isMibox() {
        return this.isMibox;
    }
}
