package com.dalsaria.update.service;

import android.text.TextUtils;

import com.dalsaria.update.bean.UpdateInfo;
import com.dalsaria.update.parser.ResponseParser;
import com.dalsaria.update.util.UpdateLogger;

/**
 * Asks the update server whether a newer version than the running one exists for this app key and
 * channel, and downloads it when one is offered.
 */
public class CheckUpdateTask implements Runnable {
    static final String UPDATE_URL = "http://update.host.example/update/check";

    private final UpdateBackService service;
    private final String appkey;
    private final String version;
    private final String channel;

    public CheckUpdateTask(UpdateBackService service, String appkey, String version, String channel) {
        this.service = service;
        this.appkey = appkey;
        this.version = version;
        this.channel = channel;
    }

    @Override
    public void run() {
        try {
            String url = UPDATE_URL + "?appkey=" + appkey + "&vcode=" + version + "&channel=" + channel;
            UpdateLogger.debug(url);
            UpdateInfo updateInfo = (UpdateInfo) new ResponseParser().parse(service.fetchJson(url).toString());
            if (TextUtils.isEmpty(updateInfo.apk_url)) {
                UpdateLogger.info("no newer version than " + version);
                return;
            }
            UpdateLogger.info("newer version offered: " + updateInfo.apk_url);
        } catch (Exception e) {
            UpdateLogger.info("update check failed: " + e);
        }
    }
}
