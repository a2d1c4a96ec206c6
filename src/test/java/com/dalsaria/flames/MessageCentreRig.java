package com.dalsaria.flames;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.dalsaria.flames.phrike.core.PhrikeRig;
import com.dalsaria.flames.provider.bll.application.configuration.phrike.PhrikeApkEventListener;
import com.dalsaria.flames.provider.dal.net.http.entity.message.ALLMessagePageData;
import com.dalsaria.flames.provider.dal.net.http.entity.message.MessageData;

import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * The message centre as the app starts it, with the stand-in server: MyApplication has run
 * initProvider; the downloader's singletons are renewed as in a new process and its service runs
 * the intents it is sent (PhrikeRig).
 */
public final class MessageCentreRig {
    private MessageCentreRig() {
    }

    /**
     * Clears earlier tests' requests, then starts the downloader with the message centre's apk
     * event listener.
     */
    public static Application start() throws Exception {
        StandInServer.start();
        StandInServer.clear();
        PhrikeRig.forgetFileProviderRoots();
        Application app = PhrikeRig.start(new PhrikeApkEventListener());
        // Registers 100000 blocks in total, free and available for the cache directory, as
        // AppAdPresenterTest does.
        ShadowStatFs.registerStats(app.getCacheDir(), 100000, 100000, 100000);
        return app;
    }

    /** The stand-in's messages as FlamesManager fetches them; this also fills the local cache. */
    public static ALLMessagePageData fetch() throws InterruptedException {
        // A one-element array, because the lambda cannot assign a local variable.
        final ALLMessagePageData[] page = new ALLMessagePageData[1];
        FlamesManager.getInstance().getMessageDataList(p -> page[0] = p);
        // The callback may come on another thread, so this waits until it has set the page.
        PhrikeRig.await("the message list", () -> page[0] != null);
        return page[0];
    }

    public static MessageData message(ALLMessagePageData page, String openid) {
        for (MessageData message : page.getMessageList()) {
            if (message.getOpenid().equals(openid)) {
                return message;
            }
        }
        // null when no message has the openid.
        return null;
    }

    /** The form field of every request the stand-in received on the path. */
    public static List<String> forms(String path, String key) {
        List<String> values = new ArrayList<>();
        for (StandInServer.Request request : StandInServer.received(path)) {
            values.add(request.form().get(key));
        }
        return values;
    }

    /** Installs the package and tells the app, as the system does. */
    public static void install(Application app, String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        // installPackage only changes the package manager, so the broadcast the system would send
        // is sent here by hand.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
    }
}
