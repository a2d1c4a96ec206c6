/*
 * Picks a directory for disk caching, preferring external storage, and offers a free-space query
 * and a helper that runs chmod on a file. getDiskCacheDir tries one candidate chosen by storage
 * state and accepts it only if isDirUsable passes. Otherwise it falls back to the app's internal
 * cache directory.
 */
package app.device;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;

public final class CacheDirUtils {
    public static final String CACHE_DIR_SUFFIX = File.separator + "Android" + File.separator + "EutheniaCache";

    /**
     * Usable means non-empty, reported writable by SdCardChecker and holding more than 80 MB free;
     * a StatFs failure counts as 0 MB.
     */
    public static boolean isDirUsable(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return false;
        }
        return SdCardChecker.checkSdCardWritable(dir) && getAvailableSpaceMb(dir) > 80;
    }

    public static String getDiskCacheDir(Context context) {
        String cacheDir = "";
        // A null context yields an empty string.
        if (null == context) {
            return cacheDir;
        }
        boolean isSdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (isSdCardExist) {
            File externalDirsFile = Environment.getExternalStorageDirectory();
            if (null != externalDirsFile) {
                cacheDir = externalDirsFile.getAbsolutePath() + CACHE_DIR_SUFFIX;
                // An accepted path gets a trailing separator, and a rejected candidate becomes an
                // empty string, which triggers the fallback below.
                cacheDir = isDirUsable(cacheDir) ? cacheDir + File.separator : "";
            } else {
                File externalCacheDir = context.getExternalCacheDir();
                if (externalCacheDir != null) {
                    cacheDir = externalCacheDir.getAbsolutePath();
                    cacheDir = isDirUsable(cacheDir) ? cacheDir + File.separator : "";
                }
            }
        } else if (Environment.getDownloadCacheDirectory() != null) {
            cacheDir = Environment.getDownloadCacheDirectory().getAbsolutePath();
            cacheDir = isDirUsable(cacheDir) ? cacheDir + File.separator : "";
        } else {
            File cacheCir = context.getCacheDir();
            if (cacheCir != null) {
                cacheDir = cacheCir.getAbsolutePath();
                cacheDir = isDirUsable(cacheDir) ? cacheDir + File.separator : "";
            }
        }

        if (TextUtils.isEmpty(cacheDir)) {
            // The fallback is not checked for space or writability and has no trailing separator.
            cacheDir = context.getCacheDir().toString();
        }

        return cacheDir;
    }

    public static String getCachePath(Context context) {

        File cacheDir = new File(getDiskCacheDir(context));
        // File normalises the path, dropping the trailing separator that getDiskCacheDir adds.
        return cacheDir.getPath();

    }

    public static void grantReadPermission(String fileName) {
        try {
            String[] cmd = {"chmod", "755", new File(fileName).getAbsolutePath()};

            // The process is started but not waited on, and any failure is ignored, so the caller
            // cannot tell whether the mode changed.
            Runtime.getRuntime().exec(cmd);
        } catch (Exception e) {

        }

    }

    public static long getAvailableSpaceMb(String absPath) {
        try {
            StatFs stat = new StatFs(absPath);
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // Example: 20000 free blocks of 4096 bytes are 81920000 bytes, which truncates to 78
            // MB and so fails the 80 MB check.
            return availableBlocks * blockSize / 1024L / 1024L;
        } catch (Exception e) {
            return 0;
        }
    }
}
