/*
 * Holds the process-wide context, channel and device id, and performs startup wiring. The JVM
 * creates the instance once, thread-safely, when the nested Holder class is first loaded.
 * initialize stores the three values and then registers the download listener, the broadcast
 * receiver and the other subsystems. The getters return null until initialize has run.
 */
package com.dalsaria.flames.provider.bll.application;

import android.annotation.SuppressLint;
import android.content.Context;

import com.dalsaria.flames.phrike.core.DownloadManager;
import com.dalsaria.flames.provider.bll.application.configuration.carpo.CarpoReceiver;
import com.dalsaria.flames.provider.bll.application.configuration.phrike.PhrikeApkEventListener;
import com.dalsaria.flames.provider.bll.application.configuration.scheduler.ProviderSchedulers;
import com.dalsaria.flames.provider.support.rxbus.RxBus2;
import com.dalsaria.flames.ui.util.AxisUtil;

public class ProviderApplication {
    private Context context;
    private String channel;
    private String deviceEid;

    public static ProviderApplication getInstance() {
        return Holder.instance;
    }

    private ProviderApplication() {
    }

    public Context getApplication() {
        return context;
    }

    public String getChannel() {
        return channel;
    }

    public String getDeviceEid() {
        return deviceEid;
    }

    public void initialize(Context context, String channel, String deviceEid) {
        this.context = context;
        this.channel = channel;
        this.deviceEid = deviceEid;

        // Passes the application context, which lives as long as the process, rather than the
        // context the caller gave.
        DownloadManager.getInstance().register(new PhrikeApkEventListener(), context.getApplicationContext());
        CarpoReceiver carpoReceiver = new CarpoReceiver();
        // The receiver is registered on the caller's context, and the filter it builds decides
        // which broadcasts reach it.
        context.registerReceiver(carpoReceiver, carpoReceiver.getFilter());
        AxisUtil.init();
        ProviderSchedulers.initialize();
        RxBus2.setDebug(false);
        setBuildConfigDebug(false);
    }


    public ProviderApplication setBuildConfigDebug(boolean bCDebug) {
        return this;
    }

    private static class Holder {
        /**
         * The suppression covers keeping a Context reachable from a static field through the
         * instance's context field.
         */
        @SuppressLint("StaticFieldLeak")
        private static ProviderApplication instance = new ProviderApplication();
    }

}
