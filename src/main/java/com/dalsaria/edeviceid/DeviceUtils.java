package com.dalsaria.edeviceid;

import android.content.Context;
import android.provider.Settings;

import app.device.Md5Hasher;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    /**
     * The md5 of the device's ANDROID_ID; "" when it has none.
     */
    public static String getDeviceIdByHardware(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : Md5Hasher.getInstance().hashString(androidId);
    }
}
