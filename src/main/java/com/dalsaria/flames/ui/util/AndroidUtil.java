package com.dalsaria.flames.ui.util;

import android.content.Context;

import com.pritezo.wangluoyouhua.util.Utils;

import java.io.File;

public final class AndroidUtil {
    /**
     * Hands the apk to the system installer (the app's Utils.install).
     */
    public static void install(Context context, File apk, String packageName, boolean newTask) {
        // apk must not be null; its path is what reaches the installer.
        Utils.install(context, apk.getPath(), "");
    }
}
