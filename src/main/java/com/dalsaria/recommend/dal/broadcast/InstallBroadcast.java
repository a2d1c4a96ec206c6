package com.dalsaria.recommend.dal.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells the listener the package name of each app that arrives.
 */
public class InstallBroadcast extends BroadcastReceiver {
    private final InstallListener listener;

    public InstallBroadcast(InstallListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only package-added broadcasts that carry a data URI count. The scheme-specific part of
        // that package URI is the package name.
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && intent.getData() != null) {
            listener.installSuccess(intent.getData().getSchemeSpecificPart());
        }
    }
}
