package com.dalsaria.update.service;

import android.text.TextUtils;

import com.dalsaria.flames.phrike.contract.PhrikeListener;
import com.dalsaria.flames.phrike.core.DownloadManager;
import com.dalsaria.flames.phrike.entity.DownloadEntry;
import com.dalsaria.flames.phrike.entity.DownloadStatus;
import com.dalsaria.update.bean.UpdateInfo;
import com.dalsaria.update.net.DownloadStarter;
import com.dalsaria.update.parser.ResponseParser;
import com.dalsaria.update.util.UpdateLogger;

import java.io.IOException;

import app.installer.ApkInstaller;

/**
 * Asks the update server whether a newer version than the running one exists for this app key and
 * channel; when one is offered, downloads it through the app's downloader and hands the finished
 * apk to the installer.
 */
public class CheckUpdateTask implements Runnable, PhrikeListener {
    static final String UPDATE_URL = "http://update.host.example/update/check";

    private final UpdateBackService service;
    private final String appkey;
    private final String version;
    private final String channel;
    private UpdateInfo updateInfo;

    public CheckUpdateTask(UpdateBackService service, String appkey, String version, String channel) {
        this.service = service;
        this.appkey = appkey;
        this.version = version;
        this.channel = channel;
    }

    @Override
    public void run() {
        try {
            // The values are appended unencoded, so appkey, version and channel must already be
            // safe in a query string.
            String url = UPDATE_URL + "?appkey=" + appkey + "&vcode=" + version + "&channel=" + channel;
            UpdateLogger.debug(url);
            // The cast holds because the parser yields only an UpdateInfo or null. A null answer
            // fails on the next line and ends in the catch below.
            updateInfo = (UpdateInfo) new ResponseParser().parse(service.fetchJson(url).toString());
            // An empty or missing apk_url means the version sent is the newest, so nothing is
            // downloaded.
            if (TextUtils.isEmpty(updateInfo.apk_url)) {
                UpdateLogger.info("no newer version than " + version);
                return;
            }
            UpdateLogger.info("newer version offered: " + updateInfo.apk_url);
            // the app's SDKs share the one downloader; each registers its listener
            DownloadManager.getInstance().register(this, service.getApplicationContext());
            // Registering first means the listener is in place before the download can report
            // completion.
            DownloadStarter.startDownload(service, updateInfo, false);
        } catch (Exception e) {
            // Any failure ends this check with a log line: the fetch, the parse, a null answer, or
            // starting the download. Nothing is retried.
            UpdateLogger.info("update check failed: " + e);
        }
    }

    @Override
    public void onPhrikeUpdate(DownloadEntry entry) {
        // updateInfo is always set here, because the listener is registered only after a non-empty
        // apk_url. Other downloads share the manager, so only the completed entry with this appid
        // counts.
        if (entry != null && entry.status == DownloadStatus.completed && entry.id.equals(updateInfo.appid)) {
            // this check is done: it watches no more
            DownloadManager.getInstance().unRegister(this);
            ApkInstaller.getInstance().install(entry.filePath, entry.packName);
        }
    }

    @Override
    public void onPhrikeStart(DownloadEntry entry) {
    }

    @Override
    public void onPhrikeNoSpace(DownloadEntry entry) {
    }

    @Override
    public void onPhrikeConnect(DownloadEntry entry) {
    }

    @Override
    public void onPhrikeException(DownloadEntry entry, Exception e) {
    }

    @Override
    public void onPhrikeIOException(DownloadEntry entry, IOException e) {
    }

    @Override
    public void onPhrikeTrace(DownloadEntry entry, String message) {
    }
}
