/*
 * Derives device identifiers for the ad manager from IMEI, ANDROID_ID and MAC sources, hashing
 * them with Md5Hasher. getMacAddress tries eth0 first. It then tries either wlan0 and sysfs files
 * (network type not "0" on API 23+) or WifiInfo, and passes its result through normalizeMac, which
 * substitutes a generated random MAC when nothing was found. The static fields cachedMac and
 * cachedRandomMac are shared across calls, so once a MAC is stored later calls reuse it without
 * querying hardware. getAppId and getAppId2 append the package name, the manager's key and a
 * channel-specific suffix to a base id and hash again.
 */
package app.device;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * 类描述：获取设备标识
 */
public final class DeviceIds {


    /**
     * Generated once by generateRandomMac and reused for the life of the process; normalizeMac
     * also copies it into cachedMac.
     */
    public static String cachedRandomMac;
    /**
     * Holds the first non-empty MAC found by getMacAddress, or the random fallback written by
     * normalizeMac; while non-empty it short-circuits all hardware lookups. It is stored before
     * normalization, so it may hold a raw format.
     */
    public static String cachedMac;


    /**
     * 返回设备标识的MD5（IMEI、ANDROID_ID、mac依次尝试）
     *
     * @param context ctx
     * @return device id
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        // Tries IMEI, then ANDROID_ID, then MAC, hashing the first non-empty source; getImei is
        // called twice, once to test and once to hash. Any throwable collapses the result to "".
        try {
            if (!TextUtils.isEmpty(getImei(context))) {
                return Md5Hasher.getInstance().hashString(getImei(context));
            } else if (!TextUtils.isEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID))) {
                return Md5Hasher.getInstance().hashString(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            } else {
                // getMacAddress substitutes a random MAC when no real one is found, so this branch
                // normally has a non-empty value to hash.
                return Md5Hasher.getInstance().hashString(getMacAddress(context));
            }
        } catch (Throwable throwable) {
            return "";
        }
    }


    /**
     * Like getAppId but built on getCompositeId. The ad manager's channel picks the suffix:
     * "alidb" appends "yunos", "aligamedb" appends "aligamedb", and any other channel appends
     * nothing. There is no try/catch here, so exceptions reach the caller.
     */
    public static String getAppId2(Context context) {
        String deviceIdStr = "";
        switch (DalsariaAdManager.getInstance().getChannel()) {
            case "alidb":
                deviceIdStr = getCompositeId(context) + context.getPackageName() + DalsariaAdManager.getInstance().getKey() + "yunos";
                break;
            case "aligamedb":
                deviceIdStr = getCompositeId(context) + context.getPackageName() + DalsariaAdManager.getInstance().getKey() + "aligamedb";
                break;
            default:
                deviceIdStr = getCompositeId(context) + context.getPackageName() + DalsariaAdManager.getInstance().getKey();
                break;
        }
        return Md5Hasher.getInstance().hashString(deviceIdStr);
    }


    /**
     * 获取IMEI
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            if (imei != null && imei.length() > 0) {
                // An IMEI longer than 25 characters once spaces are removed is treated as invalid
                // and yields "".
                if (imei.replace(" ", "").length() > 25) {
                    return "";
                } else {
                    return imei;
                }
            } else {
                return "";
            }
        } catch (Throwable throwable) {
            return "";
        }
    }

    /**
     * 返回ANDROID_ID的MD5
     */
    @SuppressLint({"NewApi", "HardwareIds"})
    public static String getAndroidId(Context context) {
        // Returns the MD5 hex of ANDROID_ID, not the raw value; a null ANDROID_ID makes hashString
        // fail inside its own catch and return "".
        try {
            return Md5Hasher.getInstance().hashString(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Exception e) {
            e.toString();
            return "";
        }
    }

    /**
     * 返回带渠道后缀的设备标识
     *
     * @param context ctx
     * @return device id
     */
    public static String getAppId(Context context) {
        String deviceIdStr = "";
        try {
            // Same suffix rule as getAppId2 but based on getDeviceId. If an exception escapes, the
            // unhashed concatenation built so far, or "" if none was built, is returned instead of
            // a hash.
            if (DalsariaAdManager.getInstance().getChannel().equals("alidb")) {
                deviceIdStr = getDeviceId(context) + context.getPackageName() + DalsariaAdManager.getInstance().getKey() + "yunos";
            } else if (DalsariaAdManager.getInstance().getChannel().equals("aligamedb")) {
                deviceIdStr = getDeviceId(context) + context.getPackageName() + DalsariaAdManager.getInstance().getKey() + "aligamedb";
            } else {
                deviceIdStr = getDeviceId(context) + context.getPackageName() + DalsariaAdManager.getInstance().getKey();
            }
            return Md5Hasher.getInstance().hashString(deviceIdStr);
        } catch (Exception e) {
            e.toString();
        }

        return deviceIdStr;
    }



    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    @SuppressLint("HardwareIds")
    public static String getCompositeId(Context context) {
        // Combines sources before hashing: IMEI + MAC + hashed ANDROID_ID when an IMEI exists,
        // otherwise MAC + hashed ANDROID_ID when a MAC exists, otherwise the raw ANDROID_ID.
        // Because getMacAddress falls back to a random MAC, devices without an IMEI normally take
        // the second branch.
        try {
            if (!TextUtils.isEmpty(getImei(context))) {
                return Md5Hasher.getInstance().hashString(getImei(context) + getMacAddress(context) + getAndroidId(context));
            } else if (!TextUtils.isEmpty(getMacAddress(context))) {
                return Md5Hasher.getInstance().hashString(getMacAddress(context) + getAndroidId(context));
            } else if (!TextUtils.isEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID))) {
                return Md5Hasher.getInstance().hashString(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            }
        } catch (Throwable throwable) {
            return Md5Hasher.getInstance().hashString(getMacAddress(context));
        }
        // Reached when no branch matched; the MAC alone is hashed.
        return Md5Hasher.getInstance().hashString(getMacAddress(context));
    }

    /**
     * 获取设备的mac地址
     */
    @SuppressLint({"NewApi", "HardwareIds"})
    public static String getMacAddress(final Context context) {
        String mac;
        // Lookup order is the memory cache, then eth0, then wlan0 plus sysfs files or WifiInfo.
        // Each hardware result is stored in cachedMac before normalizing.
        if (!TextUtils.isEmpty(cachedMac)) {
            //先从内存中取
            mac = cachedMac;
        } else {
            //再尝试从eth0中获取
            cachedMac = getEth0Mac();
            if (!TextUtils.isEmpty(cachedMac)) {
                mac = cachedMac;
            } else {
                try {

                    // The wlan0/sysfs path runs only when SystemInfo reports a network type other
                    // than "0" and the API level is at least 23 (M); otherwise WifiInfo is used.
                    if (!"0".equals(SystemInfo.getNetworkType(context)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        //尝试读取wlan0下的mac
                        cachedMac = getWlan0Mac();
                        if (!TextUtils.isEmpty(cachedMac)) {
                            //从wlan0获得成功
                            mac = cachedMac;
                        } else {
                            //尝试从文件中读取
                            cachedMac = readMacFromFiles();
                            mac = cachedMac;
                        }
                    } else {

                        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

                        //否则从WifiInfo中获取
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                        // A missing WifiInfo or empty MAC leaves cachedMac untouched here, and
                        // normalizeMac then replaces "" with the random MAC.
                        if ((wifiInfo == null || TextUtils.isEmpty(wifiInfo.getMacAddress()))) {
                            mac = "";
                        } else {
                            cachedMac = wifiInfo.getMacAddress();
                            mac = cachedMac;
                        }
                    }
                } catch (Throwable throwable) {
                    mac = "";
                }
            }
        }
        // Every path ends here, so an empty result becomes the random MAC and a malformed one is
        // reformatted into colon-separated pairs.
        return normalizeMac(mac);
    }

    public static String readMacFromFiles() {
        // Files are tried in order wlan0, eth0, efuse, and the first non-empty first line wins; if
        // all are empty, "" is returned. The line is not validated here, and normalizeMac handles
        // the format later.
        String[] macSysFiles = new String[]{"/sys/class/net/wlan0/address", "/sys/class/net/eth0/address", "/sys/class/efuse/mac"};
        String mac = "";
        for (String path : macSysFiles) {
            mac = readFirstLine(path);
            if (!TextUtils.isEmpty(mac)) {
                return mac;
            }
        }
        return mac;
    }

    public static String getWlan0Mac() {
        try {
            NetworkInterface nif = NetworkInterface.getByName("wlan0");
            if (nif != null) {
                byte[] hardWareAddress = nif.getHardwareAddress();
                if (hardWareAddress != null && hardWareAddress.length > 0) {
                    StringBuilder mac = new StringBuilder();
                    for (byte b : hardWareAddress) {
                        // Each byte becomes two uppercase hex digits plus a colon, and the
                        // trailing colon is removed below; for example {0x0A, 0xB1} gives "0A:B1".
                        mac.append(String.format("%02X:", b));
                    }
                    if (mac.length() > 0) {
                        mac.deleteCharAt(mac.length() - 1);
                    }
                    return mac.toString();
                }
            }
        } catch (Throwable e) {

        }

        return "";
    }


    /**
     * Returns Build.MODEL, or "" when it is null or empty.
     */
    public static String getDeviceName() {
        String model = Build.MODEL;
        if (model != null && model.length() > 0) {
            return model;
        }
        return "";
    }

    public static String bytesToMac(byte[] bytes) throws Throwable {
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < bytes.length; ++i) {
            // Bytes are signed, so negatives get 256 added to land in 128..255, and values below
            // 16 get a leading zero; for example -1 becomes "ff" and 5 becomes "05". The output is
            // lowercase, unlike getWlan0Mac.
            int value = bytes[i];
            if (value >= 0 && value < 16) {
                builder.append('0');
                builder.append(Integer.toHexString(value));
            } else if (value >= 16) {
                builder.append(Integer.toHexString(value));
            } else {
                builder.append(Integer.toHexString(value + 256));
            }

            if (i != bytes.length - 1) {
                builder.append(':');
            }
        }

        return builder.toString();
    }

    public static boolean isValidMac(String maybeMac) {
        // Requires exactly six colon-separated pairs of hex digits in either case, such as
        // "0a:1B:2c:3D:4e:5F".
        String regex = "[0-9a-fA-F]{2}:[0-9a-fA-F]{2}:[0-9a-fA-F]{2}:[0-9a-fA-F]{2}:[0-9a-fA-F]{2}:[0-9a-fA-F]{2}";
        Pattern pattern = Pattern.compile(regex);
        return pattern.matcher(maybeMac).matches();
    }

    /**
     * 获得以太网(eth0)的mac地址
     */
    public static String getEth0Mac() {
        String mac = null;
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();

            while (nis != null && nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();
                String displayName = ni.getDisplayName();

                // Matches on the display name rather than getName; only an interface shown exactly
                // as "eth0" is used.
                if (displayName == null || !"eth0".equals(displayName)) {
                    continue;
                }
                // A null hardware address makes bytesToMac throw; the catch then leaves mac as
                // null.
                mac = bytesToMac(ni.getHardwareAddress());

                if (mac.startsWith("0:")) {
                    mac = "0" + mac;
                }
                //只读取第一个eth0
                break;
            }
        } catch (Throwable e) {

        }
        // Returns null, not "", when no eth0 interface is found or reading fails; callers test the
        // result with TextUtils.isEmpty.
        return mac;
    }

    public static String generateRandomMac() {
        // Generated at most once per process on success; later calls return the same value.
        if (!TextUtils.isEmpty(cachedRandomMac)) {
            return cachedRandomMac;
        }
        try {
            StringBuilder sb = new StringBuilder();
            String[] macNums = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f", "A", "B", "C", "D", "E", "F"};
            String macStr = "";
            Random random = new Random();
            for (int i = 0; i < 6; i++) {
                // The bound is macNums.length - 1, so indices range over 0..20; each of the 12
                // digits comes from those entries, and case can be mixed.
                macStr = macNums[random.nextInt(macNums.length - 1)];
                sb.append(macStr);
                macStr = macNums[random.nextInt(macNums.length - 1)];
                sb.append(macStr);
                if (i < 5) {
                    sb.append(":");
                }
            }
            cachedRandomMac = sb.toString();
            return cachedRandomMac;
        } catch (Exception e) {
            // This fallback is cached like a generated result.
            cachedRandomMac = "00:00:00:00:00:00";
            return cachedRandomMac;
        }
    }

    /**
     * Returns the file's first line, or "" if the file is empty, missing or unreadable; the reader
     * is closed in finally either way.
     */
    public static String readFirstLine(String filePath) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(filePath));
            String mac = reader.readLine();
            return mac == null ? "" : mac;
        } catch (Throwable throwable) {
            return "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Uses the ad manager's application context, so no Context argument is needed; any failure
     * reports false.
     */
    public static boolean isAvailable() {
        try {
            ConnectivityManager connMgr = (ConnectivityManager) DalsariaAdManager.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo info = connMgr.getActiveNetworkInfo();
            return (info != null && info.isConnected());
        } catch (Throwable throwable) {
            return false;
        }
    }

    public static String normalizeMac(String mac) {
        // An empty MAC is replaced by the random MAC, which also becomes cachedMac, so later
        // getMacAddress calls reuse it.
        if (TextUtils.isEmpty(mac)) {
            cachedMac = generateRandomMac();
            return cachedMac;
        }
        if (isValidMac(mac)) {
            return mac;
        }
        //mac非空，尝试格式化
        StringBuilder normalizedMac = new StringBuilder();
        // Each colon-separated chunk is forced to two characters: longer chunks keep their last
        // two, single characters get a leading zero, and empty ones become "00". For example,
        // "a:1234:" splits into ["a", "1234"] because split drops the trailing empty piece, giving
        // "0a:34". The number of chunks is not forced to six.
        String[] chunks = mac.split(":");
        boolean first = true;
        for (String chunk : chunks) {
            if (chunk.length() > 2) {
                chunk = chunk.substring(chunk.length() - 2, chunk.length());
            } else if (chunk.length() == 1) {
                chunk = "0" + chunk;
            } else if (chunk.length() == 0) {
                chunk = "00";
            }
            if (!first) {
                normalizedMac.append(':');
            }
            normalizedMac.append(chunk);
            first = false;
        }
        return normalizedMac.toString();
    }

    @Nullable
    public static File createFile(String dir, String fileName) throws Throwable {
        File parentDir = new File(dir);
        if (!parentDir.exists()) {
            if (!parentDir.mkdirs()) {
                return null;
            }
        }
        boolean ok = false;
        File configFile = new File(parentDir, fileName);
        if (!configFile.exists()) {
            try {
                ok = configFile.createNewFile();
                if (!configFile.canWrite()) {
                    return null;
                }
            } catch (Exception e) {
            }
        } else {
            ok = true;
        }
        return ok ? configFile : null;
    }

}
