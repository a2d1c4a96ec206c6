package com.dalsaria.recommend.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class PackageUtil {
    private PackageUtil() {
    }

    /**
     * The version code of an installed package, 0 when it isn't installed.
     */
    public static int getverCode(Context context, String packName) {
        try {
            return context.getPackageManager().getPackageInfo(packName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that isn't installed maps to 0, the same value as a package whose
            // versionCode is 0.
            return 0;
        }
    }

    public static String getSDKRelease() {
        return Build.VERSION.RELEASE;
    }

    public static String getClientVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // This app's own package normally resolves. The empty string covers the lookup
            // failing.
            return "";
        }
    }
}
