package com.dalsaria.update.util;

import android.os.Environment;

public class DeviceUtils {

    /**
     * True when the updater may store on the external storage: its folder is writable.
     */
    public static boolean checkDevice() {
        // This checks only that the root folder is writable. Free space is not looked at.
        return Environment.getExternalStorageDirectory().canWrite();
    }
}
