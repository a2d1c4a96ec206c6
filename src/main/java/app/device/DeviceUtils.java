/*
 * Classifies the device as TV, tablet or phone from hardware features and screen configuration.
 * getDeviceType asks isTv first, then the large-screen layout check, and otherwise reports a
 * phone. isTv adds up weighted points from the other feature checks.
 */
package app.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.nfc.NfcAdapter;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public final class DeviceUtils {

    /**
     * Device type enum.
     */
    public enum DeviceType {
        TV(1), PHONE(2), TABLET(3), UNKNOWN(-1);

        public int code;

        DeviceType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Any Throwable from the checks yields -1, the UNKNOWN code.
     */
    public static int getDeviceType(Context context) {
        int deviceType = -1;
        try {

            if (isTv(context)) {
                deviceType = DeviceType.TV.getCode();
            } else if (DeviceUtils.isLargeScreenLayout(context)) {
                deviceType = DeviceType.TABLET.getCode();
            } else {
                deviceType = DeviceType.PHONE.getCode();
            }
        } catch (Throwable throwable) {
            deviceType = DeviceType.UNKNOWN.getCode();
            return deviceType;

        }

        return deviceType;
    }


    /**
     * 根据多项 TV 特征打分，超过 70 分视为 TV
     */
    public static boolean isTv(Context context) {
        // Points are 5 for no multitouch, 15 for a diagonal over 6.5, 5 for television UI mode, 15
        // for no NFC and 45 for no telephony, 85 in all. Passing needs more than 70, so no
        // telephony, no NFC and the large diagonal are each required, since without any one of
        // them at most 70 remains. The two 5-point checks are optional: 85 minus 10 is still 75.
        short score = (short) (lacksTouchScreen(context) ? 5 : 0);
        if (isTablet(context)) {
            score += 15;
        }
        if (isTelevisionUiMode(context)) {
            score += 5;
        }
        if (lacksNfc(context)) {
            score += 15;
        }
        if (isNoTelephony(context)) {
            score += 45;
        }
        return score > 70;
    }

    public static boolean isLargeScreenLayout(Context activity) {
        return (activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 查看是否有 NFC 模块
     *
     * @return true, if Android device not has NFC module
     */
    public static boolean lacksNfc(Context context) {
        // Having no default NFC adapter counts as lacking NFC.
        NfcAdapter nfc = NfcAdapter.getDefaultAdapter(context);
        return nfc == null;

    }

    /**
     * 查看是否没有多点触控
     */
    public static boolean lacksTouchScreen(Context context) {
        boolean hasTouchScreen = hasMultiTouchFeature(context);
        return !hasTouchScreen;
    }

    /**
     * 屏幕的尺寸是否为 TV 量级
     */
    public static boolean isTablet(Context activity) {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        double x = Math.pow(dm.widthPixels, 2);
        double y = Math.pow(dm.heightPixels, 2);
        // Diagonal in pixels divided by density. For 1920x1080 at 320 dpi, sqrt(1920² + 1080²) ≈
        // 2203, and / 320 ≈ 6.88, so true; at 480 dpi it is about 4.59, so false.
        double screenInches = Math.sqrt(x + y) / dm.densityDpi;
        return screenInches > 6.5d;
    }

    /**
     * UI 模式是否为电视
     */
    public static boolean isTelevisionUiMode(Context activity) {
        return (activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /**
     * 是否没有打电话的功能
     */
    public static boolean isNoTelephony(Context context) {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getPhoneType() == TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * 查看是否支持多点触控
     */
    public static boolean hasMultiTouchFeature(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
    }

}
