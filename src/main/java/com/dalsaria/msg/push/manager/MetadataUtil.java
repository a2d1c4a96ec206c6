/*
 * Reads a manifest meta-data string by key and strips the "xm" prefix from the Xiaomi keys; any
 * exception during lookup yields an empty string.
 */
package com.dalsaria.msg.push.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * descriptions: 获取清单文件中的meta-data值
 *
 */
class MetadataUtil {

    public static String getValue(Context aContext, String aKey) {
        String mString = "";
        try {
            PackageManager mPackageManager = aContext.getPackageManager();
            ApplicationInfo mApplicationInfo = mPackageManager.getApplicationInfo(aContext.getPackageName(), PackageManager.GET_META_DATA);
            mString = mApplicationInfo.metaData.getString(aKey);
            // 小米参数带有"xm"前缀，取前缀之后的部分
            if ((aKey.equals("XM_AppID")) || (aKey.equals("XM_AppKey"))) {
                // For "xm12345", split gives ["", "12345"], so index 1 holds 12345; a value
                // without "xm" makes this indexing throw, and the catch returns empty.
                String[] xiaomiStr = mString.split("xm");
                mString = xiaomiStr[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
            mString = "";
        }

        return mString;
    }
}
