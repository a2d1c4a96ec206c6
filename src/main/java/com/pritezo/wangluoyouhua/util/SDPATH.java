/*
 * Static holders for a storage path, an APK name and storage availability flags.
 */
package com.pritezo.wangluoyouhua.util;

public class SDPATH {
    public static String SD_PATH;
    public static String apkName = "wangluoyouhua.apk";
    public static boolean sdCardPer = false;
    public static boolean sdcardExists = false;
}
