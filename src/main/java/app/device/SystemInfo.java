/*
 * Gathers device facts: storage sizes from StatFs, total memory and other /proc data read by a
 * shell command on a background thread, the CPU model, network type and brand. Total memory
 * arrives asynchronously. readMemTotal starts executeCommand, whose thread parses meminfo lines
 * into a map and hands it to a callback. The callback stores the value in the shared volatile
 * memTotal through setMemTotal, so getMemTotal returns an empty string until that thread has
 * finished. Storage info builds the volume map from getStorageVolumes, but the returned text comes
 * from the byte sizes of external and data storage formatted by formatSize.
 */
package app.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class SystemInfo {


    /****************************************************************设备相关****************************************************************/

    /**
     * 获取内存总大小
     */
    public static String getMemTotal() {
        // Empty until the read started by readMemTotal has delivered its result; after that it
        // holds the megabyte value with MB appended.
        return memTotal;
    }

    public static final String TAG = "strictfp";

    /**
     * 内存总大小
     */
    public static volatile String memTotal = "";


    /**
     * 获取外部存储空间总大小
     */
    public static long getExternalStorageSize() {
        // -1 marks either no mounted external storage or an exception while reading, which is
        // swallowed.
        long total = -1;
        try {

            /**是否有sd卡**/
            if (!isExternalStorageMounted()) {
                return total;
            }

            File externalStorage = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(externalStorage.getPath());

            /**获取总大小**/
            long blockSize = statFs.getBlockSize();
            // blockSize is a long, so the int block count is widened before multiplying: 1,000,000
            // blocks of 4096 bytes give 4,096,000,000 bytes without int overflow.
            total = statFs.getBlockCount() * blockSize;
        } catch (Throwable ignore) {
        }

        return total;
    }

    /**
     * 获取data区域大小
     */
    public static long getDataStorageSize() {
        // Unlike the external variant, nothing here catches exceptions, so a StatFs failure
        // reaches the caller.
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());

        long blockSize = statFs.getBlockSize();
        long blockCount = statFs.getBlockCount();
        return blockSize * blockCount;
    }


    /**
     * Returns null instead of throwing for a path StatFs cannot read; getStorageGb turns that null
     * into 0.
     */
    public static StatFs createStatFs(String dir) {
        try {
            return new StatFs(dir);
        } catch (Throwable ignore) {
            return null;
        }

    }


    /**
     * 获取内存大小
     * /proc/meminfo 读取内存大小数据信息
     */
    public static void readMemTotal() {
        try {
            // Runs on the worker thread. It stores a value only when the read succeeded, because a
            // failed run passes null.
            InfoCallback callback = new InfoCallback() {
                @Override
                public void onInfoLoaded(Map<String, String> infos) {
                    if (infos != null)
                        memTotal = setMemTotal(infos.get("MemTotal") + "MB");
                }
            };
            String cmd = "cat /proc/meminfo";
            // Returns at once, so a caller reading getMemTotal right after this still sees the
            // previous value.
            executeCommand(cmd, callback, InfoType.mem);
        } catch (Exception e) {
        }
    }

    /**
     * 读取cpu数据信息
     */
    @SuppressWarnings("resource")
    public static String readCpuModel() {
        String model = null;
        BufferedReader br = null;
        try {
            File file = new File("/proc/cpuinfo");
            br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "utf-8"));
            // The text after the first colon-plus-spaces of the first line naming the model:
            // "Processor" on ARM, "model name" on x86. The core index lines ("processor : 0") that
            // current kernels start with are skipped; a file without a model line leaves null.
            String line;
            while (model == null && (line = br.readLine()) != null) {
                if (line.startsWith("Processor") || line.startsWith("model name")) {
                    model = line.split(":\\s+", 2)[1];
                }
            }
        } catch (Throwable ignore) {

        } finally {

            if (br != null) {
                try {
                    br.close();
                } catch (Exception ignore) {
                }
            }
        }

        return model;
    }


    /**
     * 信息回调
     */
    public interface InfoCallback {

        /**
         * 信息读取完成回调
         */
        public void onInfoLoaded(Map<String, String> infos);
    }


    /**
     * 信息类型
     */
    public enum InfoType {
        cpu, mem, macs;

        private InfoType() {

        }
    }

    /**
     * 开启线程执行命令
     */
    public static void executeCommand(final String command, final InfoCallback callback, final InfoType type) {
        // Each call starts a new thread, and the callback is invoked on that thread, never on the
        // caller's.
        new Thread(new Runnable() {
            public void run() {
                Process process = null;
                BufferedReader br = null;
                String tempStr;
                String[] result = null;
                Map<String, String> info = null;
                try {
                    process = Runtime.getRuntime().exec(command);
                    process.waitFor();
                    br = new BufferedReader(new InputStreamReader(process.getInputStream(), "utf-8"));
                    // The map is created only after the command started, so an exec failure
                    // delivers null to the callback rather than an empty map.
                    info = new HashMap<String, String>();

                    while ((tempStr = br.readLine()) != null) {
                        /**
                         * CPU型号读取
                         */
                        if (type == InfoType.cpu) {
                            // The line is split at every colon and only the first two pieces are
                            // used: the key is trimmed, while the value keeps its leading space.
                            if (tempStr.contains("Processor") || tempStr.contains("processor")) {
                                result = tempStr.split(":");
                                info.put(result[0].trim(), result[1]);
                            }
                        } else if (type == InfoType.mem) {
                            if (tempStr.contains("MemTotal") || tempStr.contains("MemFree")) {
                                result = tempStr.split(":");
                                String value = "";
                                try {
                                    // Example: " 3882456 kB" lowercases to " 3882456 kb". The text
                                    // before the space preceding kb trims to 3882456, and integer
                                    // division by 1024 gives 3791 megabytes.
                                    value = String.valueOf(Integer.parseInt(result[1].toLowerCase(Locale.CHINA).substring(0, result[1].toLowerCase(Locale.CHINA).lastIndexOf("kb") - 1).trim()) / 1024);
                                } catch (Exception e) {
                                    SystemInfo.getTag();
                                    // A line whose number cannot be parsed stores this fixed
                                    // fallback string instead of a count.
                                    value = "\u03b4\u05aa";
                                }
                                result[1] = value;
                                // Duplicate keys overwrite, so the map keeps the last matching
                                // line for each name.
                                info.put(result[0].trim(), result[1]);
                            }
                        } else if (type == InfoType.macs) {
                            //按0x2或0x0拆分
                            if (!tempStr.contains("IP")) {
                                // When a line holds both markers, the 0x0 split below replaces
                                // this one. A line with neither marker reuses the split result
                                // left from an earlier line.
                                if (tempStr.contains("0x2")) {
                                    result = tempStr.split("0x2");
                                }
                                if (tempStr.contains("0x0")) {
                                    result = tempStr.split("0x0");
                                }
                                if (result.length >= 2) {
                                    // The value is cut one character before the last asterisk. A
                                    // piece with no asterisk makes the substring call throw, and
                                    // the whole read then reports null.
                                    result[1] = result[1].substring(0, result[1].lastIndexOf("*") - 1);
                                    info.put(result[0].trim(), result[1]);
                                }
                            }
                        }
                    }
                    // The callback gets the map even if no line matched, so an empty map means the
                    // command ran but nothing was recognised.
                    if (callback != null) {
                        callback.onInfoLoaded(info);
                    }

                } catch (Exception ignore) {
                    SystemInfo.getTag();
                    if (callback != null) {
                        callback.onInfoLoaded(null);
                    }
                } finally {
                    if (br != null) {
                        try {
                            br.close();
                        } catch (Exception ignore) {
                            SystemInfo.getTag();
                        }
                    }
                    // exitValue throws only while the process is still running; in that case the
                    // process is destroyed.
                    if (process != null) {
                        try {
                            process.exitValue();
                        } catch (Exception ignore) {
                            SystemInfo.getTag();
                            process.destroy();
                            process = null;
                        }
                    }
                }
            }
        }

        ).start();


    }

    /**
     * 获取存储空间信息
     */
    @SuppressLint("NewApi")
    public static HashMap<String, String> getStorageVolumes(Context context) {
        HashMap<String, String> mStorageVolumes = new HashMap<String, String>();
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            String[] paths = null;
            // getVolumePaths is reached by reflection. If it is missing or fails, the catch
            // returns the map built so far, which then lacks the data entry.
            Method method = StorageManager.class.getMethod("getVolumePaths");
            method.setAccessible(true);
            paths = (String[]) method.invoke(sm);
            for (int i = 0; i < paths.length; i++) {
                String path = paths[i];
                StatFs statFs = createStatFs(path);
                float volume = getStorageGb(statFs);
                // Sizes are stored as GB text with two decimals, e.g. 3.5 becomes 3.50;
                // Locale.ENGLISH keeps a dot as the decimal separator.
                mStorageVolumes.put(path, String.format(Locale.ENGLISH, "%.2f", volume));
            }
            // The data partition is added after the volumes; if its path equals a volume path, it
            // overwrites that entry.
            String dataDir = Environment.getDataDirectory().getAbsolutePath();
            StatFs statFs = createStatFs(dataDir);
            float volume = getStorageGb(statFs);
            mStorageVolumes.put(dataDir, String.format(Locale.ENGLISH, "%.2f", volume));

        } catch (Throwable ignore) {
        }
        return mStorageVolumes;
    }

    /**
     * 获取存储容量,单位:GB
     */

    public static float getStorageGb(StatFs statFs) {

        float total = 0;
        if (statFs != null) {
            long blockSize = statFs.getBlockSize();
            long blockCount = statFs.getBlockCount();
            // Block size is turned into GB first and then multiplied by the count in float: 4096
            // bytes is about 3.81e-6 GB, and times 2,000,000 blocks that gives about 7.63.
            total = (blockSize / 1024f / 1024f / 1024f) * blockCount;
        }
        return total;

    }

    public static String getStorageInfo(Context context) {
        HashMap<String, String> mStorageVolumes = getStorageVolumes(context);
        // getStorageVolumes always returns a map, so this branch always runs and null is never
        // returned.
        if (mStorageVolumes != null) {
            // 存储容量空间
            for (Map.Entry<String, String> e : mStorageVolumes.entrySet()) {
                try {
                    String path = e.getKey().toLowerCase(Locale.ENGLISH);
                    String sdcaredSize = e.getValue();
                    if (!TextUtils.isEmpty(sdcaredSize) && sdcaredSize.contains(",")) {
                        sdcaredSize = sdcaredSize.replace(",", ".");
                    }
                    if (path.indexOf("sdcard") >= 0) {
                        Float.parseFloat(sdcaredSize);
                    } else if (path.indexOf("data") >= 0) {
                        Float.parseFloat(sdcaredSize);
                    }
                } catch (Throwable ignore) {
                }
            }
            // The result uses the byte totals of external and data storage, not the map values
            // read above.
            return String.valueOf(formatSize(getExternalStorageSize() + getDataStorageSize()));
        }
        return null;
    }

    /**
     * 格式化文件大小
     */
    public static String formatSize(long size) {
        // Units step at 1024: 512 gives 512.00B, 2048 gives 2.00KB and 3,145,728 gives 3.00MB.
        // Larger sizes stay in MB, so 64 GB shows as 65536.00MB.
        DecimalFormat format = new DecimalFormat("#0.00");
        String result = "";
        if (size < 1024L) {
            result = format.format(size) + "B";
        } else if (size < 0x100000L) {
            result = format.format(size / 1024.0) + "KB";
        } else {
            result = format.format(size / 1048576.0) + "MB";
        }
        return result;
    }

    /**
     * 获取当前网络
     */
    public static String getNetworkType(Context context) {

        // Codes: 0 means no active network or an error, 1 Wi-Fi, 2 any other network type.
        String networkType = "0";
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();

            if (networkInfo != null) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    networkType = "1";     // wifi
                } else {
                    networkType = "2";     // 其他网络
                }
            }
        } catch (Throwable ignore) {
        }

        return networkType;
    }

    /**
     * 获取品牌
     */

    public static String getBrand() {
        // A brand reported as the literal text unknown becomes an empty string; any other brand is
        // returned unchanged.
        if (android.os.Build.BRAND.equals("unknown")) {
            return "";
        } else {
            return android.os.Build.BRAND;
        }
    }

    /**
     * sd卡是否已挂载
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Writes the shared volatile field and returns the same value, so the callback can store and
     * assign it in one expression.
     */
    public static String setMemTotal(String memTotal) {
        SystemInfo.memTotal = memTotal;
        return memTotal;
    }

    public static String getTag() {
        return TAG;
    }
}
