/*
 * Looks up installed package metadata through the application's PackageManager. It returns null
 * instead of throwing when the package is not installed, so callers must check for null.
 */
package com.dalsaria.flames.provider.bll.application.info;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dalsaria.flames.provider.bll.application.ProviderApplication;

public final class AppInfoUtil {
    public static PackageInfo getPackageInfo(String pkgName) {
        PackageManager pm = ProviderApplication.getInstance().getApplication().getPackageManager();
        try {
            return pm.getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
