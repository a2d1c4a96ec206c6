package com.pritezo.wangluoyouhua;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.device.DeviceIds;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.flames.FlamesManager;
import com.dalsaria.msg.push.manager.BaiduPushManager;
import com.pritezo.wangluoyouhua.util.TvBuildConfig;

public class MyApplication extends Application {
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any SDK starts, so getInstance() is non-null for the rest of onCreate; before
        // onCreate runs it returns null.
        instance = this;
        String channel = TvBuildConfig.getChannel();
        TvBuildConfig config = new TvBuildConfig();
        // If the package lookup fails, the ad SDK stays uninitialised, but FlamesManager and push
        // still start below.
        try {
            // the ad SDK's app key and secret are the manifest's meta-data
            Bundle meta = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            DalsariaAdManager.getInstance().init(this, meta.getString("DALSARIA_APP_KEY"), meta.getString("DALSARIA_APP_SECRET"), channel);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        FlamesManager.getInstance().setApplicationContext(this).setChannel(channel)
                .setDeviceId(DeviceIds.getDeviceId(this)).initProvider();
        BaiduPushManager.get().onApplicationCreate(this, false);
    }
}
