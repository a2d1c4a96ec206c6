package com.dalsaria.recommend.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

public final class AppUtil {
    private AppUtil() {
    }

    /**
     * The package names of the installed apps.
     */
    public static List<String> getAllAppInfo(Context context) {
        List<String> packNames = new ArrayList<>();
        // Flags 0 is enough because only the package names are read.
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            packNames.add(info.packageName);
        }
        return packNames;
    }

    /**
     * Starts the app's launcher activity; an app without one is left alone.
     */
    public static void runApp(Context context, String packName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packName);
        if (intent == null) {
            LogUtil.e("xcc", "no launcher activity:" + packName);
            return;
        }
        // The context need not be an activity. Starting an activity from any other context
        // requires NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
