package com.dalsaria.flames.provider.dal.util;

import android.content.pm.PackageInfo;

import com.dalsaria.flames.provider.bll.application.info.AppInfoUtil;
import com.dalsaria.flames.provider.bll.interactor.comb.appcomb.AppDownloadComb;

/**
 * Install state of a package on this device, from AppInfoUtil.
 */
public final class AppStatusUtil {
    /**
     * Not installed, installed with a lower version code than the one offered (update), or
     * installed.
     */
    public static AppDownloadComb.AppStatus getAppStatus(String packageName, int versionCode) {
        PackageInfo info = AppInfoUtil.getPackageInfo(packageName);
        // A package not found on the device counts as not installed.
        if (info == null) {
            return AppDownloadComb.AppStatus.notInstalled;
        }
        // Installed 5 and offered 6 gives update. Equal codes, or a higher installed code, count
        // as installed.
        return info.versionCode < versionCode ? AppDownloadComb.AppStatus.update : AppDownloadComb.AppStatus.installed;
    }

    public static boolean isAppInstalled(String packageName) {
        return AppInfoUtil.getPackageInfo(packageName) != null;
    }
}
