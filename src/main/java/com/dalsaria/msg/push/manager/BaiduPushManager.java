/*
 * Gives one shared instance that starts Baidu push work with the API key taken from the manifest
 * meta-data entry Baidu_AppKey.
 */
package com.dalsaria.msg.push.manager;

import android.content.Context;

import com.baidu.android.pushservice.PushManager;

/**
 * descriptions: 百度推送管理
 *
 */
public class BaiduPushManager {
    private BaiduPushManager() {

    }

    private static class Builder {
        /**
         * Created when get() first loads this nested class, and class initialisation makes that
         * creation happen once.
         */
        private static BaiduPushManager instance = new BaiduPushManager();
    }

    public static BaiduPushManager get() {
        return Builder.instance;
    }

    public void onApplicationCreate(Context applicationContext, boolean debug) {
        PushManager.startWork(applicationContext, 0, MetadataUtil.getValue(applicationContext, "Baidu_AppKey"));
    }

    public void onActivityStart(Context activityContext) {
    }
}
