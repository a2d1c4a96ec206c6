package com.pritezo.wangluoyouhua;

import android.app.Application;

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
        instance = this;
        String channel = TvBuildConfig.getChannel();
        TvBuildConfig config = new TvBuildConfig();
        BaiduPushManager.get().onApplicationCreate(this, false);
    }
}
