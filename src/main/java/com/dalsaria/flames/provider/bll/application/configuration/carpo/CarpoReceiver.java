package com.dalsaria.flames.provider.bll.application.configuration.carpo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dalsaria.flames.provider.support.rxbus.RxBus2;

/**
 * Turns the system's package broadcasts into CarpoEvents on RxBus2.
 */
public class CarpoReceiver extends BroadcastReceiver {

    public IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a "package:" URI, so without this scheme the filter would match
        // none of them.
        filter.addDataScheme("package");
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no data there is no package name, and nothing is posted.
        if (intent.getData() == null) {
            return;
        }
        EmCarpoEventType type;
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            type = EmCarpoEventType.INSTALL;
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            type = EmCarpoEventType.UNINSTALL;
        } else if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
            type = EmCarpoEventType.UPDATE;
        } else {
            type = EmCarpoEventType.UNKNOW;
        }
        // The scheme-specific part of "package:com.example.app" is "com.example.app". An update
        // also sends REMOVED and ADDED, so it posts UNINSTALL and INSTALL as well as UPDATE.
        RxBus2.get().post(new CarpoEvent(intent.getData().getSchemeSpecificPart(), type, EmCarpoEventResultType.SUCCESS));
    }
}
