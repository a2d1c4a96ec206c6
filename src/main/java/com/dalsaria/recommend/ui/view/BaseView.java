/*
 * Base layout for recommendation strips that listens both to a shared download manager and to
 * package-install broadcasts. Construction registers both listeners. Detaching from the window
 * unregisters them and clears the receiver field, and a later attach registers again when that
 * field is null. When a download update reports completion, the download is reported to a
 * statistics endpoint and installing the downloaded file begins. Subclasses override the callbacks
 * to filter events and refresh their own items.
 */
package com.dalsaria.recommend.ui.view;

import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import app.device.DeviceIds;
import app.device.Md5Hasher;

import com.dalsaria.gonzalez.layout.GonRelativeLayout;
import com.dalsaria.flames.phrike.contract.PhrikeListener;
import com.dalsaria.flames.phrike.core.DownloadManager;
import com.dalsaria.flames.phrike.entity.DownloadEntry;
import com.dalsaria.flames.phrike.entity.DownloadStatus;
import com.dalsaria.recommend.dal.broadcast.InstallBroadcast;
import com.dalsaria.recommend.dal.broadcast.InstallListener;
import com.dalsaria.recommend.dal.http.UrlConnectionManager;
import com.dalsaria.recommend.util.LogUtil;
import com.dalsaria.recommend.util.UiUtil;
import com.pritezo.wangluoyouhua.util.Utils;

import java.io.IOException;
import java.util.HashMap;

public class BaseView extends GonRelativeLayout implements PhrikeListener, InstallListener {
    /**
     * Public so subclasses can inflate layouts and make requests with it; it is the context passed
     * to the constructor.
     */
    public Context context;

    /**
     * Non-null exactly while the receiver is registered; onAttachedToWindow treats null as the
     * sign that both registrations must be redone.
     */
    private InstallBroadcast mBroadcast;
    /**
     * Default channel for the report; RecommendAppView replaces it in requestRecommendApp.
     */
    public String mChannel = "znds";

    public BaseView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        UiUtil.init(context.getApplicationContext());
        // The downloader is shared with the app's other SDKs: register even when one came first.
        DownloadManager.getInstance().register(this, context.getApplicationContext());
        initBroadcast();
    }


    private void initBroadcast() {
        mBroadcast = new InstallBroadcast(this);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("android.intent.action.PACKAGE_ADDED");
        // PACKAGE_ADDED broadcasts carry a package: URI, so without this data scheme the filter
        // would match none of them.
        mFilter.addDataScheme("package");
        context.registerReceiver(mBroadcast, mFilter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // a strip that comes back watches again
        if (mBroadcast == null) {
            DownloadManager.getInstance().register(this, context.getApplicationContext());
            initBroadcast();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // a strip that is gone no longer watches the downloads or the installs
        DownloadManager.getInstance().unRegister(this);
        // Nulling the field right after unregistering lets the next attach detect that it must
        // register again.
        context.unregisterReceiver(mBroadcast);
        mBroadcast = null;
    }

    @Override
    public void onPhrikeStart(DownloadEntry downloadEntry) {

    }

    @Override
    public void onPhrikeUpdate(DownloadEntry downloadEntry) {
        // Only the completed status does anything; every other status is ignored here.
        if (downloadEntry.status==DownloadStatus.completed){
            if (downloadEntry!=null){
                LogUtil.e("xcc complete",downloadEntry.packName);
                // Reports the finished download with the entry id as appid and "0" as gengxin.
                uploadDownloadTools(context,mChannel,downloadEntry.id,"0");
            }
            // Installing is attempted only when the entry has a file path.
            if (!TextUtils.isEmpty(downloadEntry.filePath)){
                LogUtil.e("xcc","requestInstall:"+downloadEntry.filePath);
                if (context!=null){
                    Utils.install(context, downloadEntry.filePath, "");
                }
            }
        }
    }

    @Override
    public void onPhrikeTrace(DownloadEntry downloadEntry, String message) {

    }

    @Override
    public void onPhrikeConnect(DownloadEntry downloadEntry) {

    }

    @Override
    public void onPhrikeNoSpace(DownloadEntry downloadEntry) {

    }

    @Override
    public void onPhrikeException(DownloadEntry downloadEntry, Exception e) {

    }

    @Override
    public void onPhrikeIOException(DownloadEntry downloadEntry, IOException e) {

    }


    @Override
    public void installSuccess(String packName) {

    }


    /**
     * Builds the report parameters and sends them with null callbacks. mtime is the current time
     * in milliseconds, and chkey is the hash of that same text plus a fixed suffix. For example,
     * mtime "1700000000000" gives chkey = hash("1700000000000" + suffix), so both values come from
     * one timestamp.
     */
    public void uploadDownloadTools(Context context, String channel, String id, String isSuccess) {
        HashMap<String, String> params = new HashMap<String, String>();
        String currentTime = String.valueOf(System.currentTimeMillis());
        String key = currentTime + "YOUR_CHKEY_SALT";
        params.put("mtime", currentTime);
        params.put("chkey", Md5Hasher.getInstance().hashString(key));
        params.put("dbid", DeviceIds.getDeviceId(context));
        params.put("type", "15");
        params.put("gengxin", isSuccess);
        params.put("appid", id); //appid
        // Adds the shared parameters for the channel to the same map before the request is sent.
        UrlConnectionManager.initGetParams(context, channel, params);
        UrlConnectionManager.request("http://api.appstore.example/apinew/downnumtools.php", params, null, null);
    }
}
