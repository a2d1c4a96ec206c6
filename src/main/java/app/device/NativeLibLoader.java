package app.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipFile;

import app.net.error.ApiException;

/**
 * so文件加载和释放
 */
public final class NativeLibLoader {


    /**
     * 动态链接库加载和释放
     * so文件放入到jniLibs目录中
     */
    public static void loadLibraries(Context context, String[] libraries) throws Throwable {
        // 判断是否为已更新的系统应用
        if (isUpdatedSystemApp(context)) {
            // 动态链接库放置的目录
            File libFileDir = context.getDir("jniLibs", Context.MODE_PRIVATE);
            // 动态链接库没有存在相应目录下，将其释放到相应目录下
            for (String library : libraries) {
                // The file name is the library name exactly as given, so callers pass full names
                // such as the lib-prefixed .so file name.
                File file = new File(libFileDir.getAbsolutePath() + File.separator + library);
                // An existing file is never re-extracted, so a stale copy from an earlier run
                // stays in place and is loaded as is; a failed copy is deleted.
                if (!file.exists()) {
                    // 将.so文件释放到应用的私有库目录
                    String apkPath = getApkPath(context);
                    extractLibrary(apkPath, library, libFileDir.getAbsolutePath() + File.separator + library);
                }
            }
            // 加载动态链接库
            loadLibrariesFrom(libFileDir.getAbsolutePath() + File.separator, libraries);
        }
    }

    /**
     * Loading happens in array order, so a library that depends on another must be listed after
     * it.
     */
    @SuppressLint("UnsafeDynamicallyLoadedCode")
    public static void loadLibrariesFrom(String libsPath, String[] libraries) {
        // Any load failure stops the loop silently; libraries after the failing one are not loaded
        // and the caller is not told.
        try {
            for (String library : libraries) {
                System.load(libsPath + library);
            }
        } catch (Throwable ignore) {
        }
    }


    /**
     * Returns an empty string when the package lookup fails, which makes the later zip open fail
     * for every ABI.
     */
    public static String getApkPath(Context context) {
        String apkPath = "";
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            apkPath = info.sourceDir;
        } catch (Throwable ignore) {
        }
        return apkPath;
    }

    public static void extractLibrary(String apkPath, String libName, String outputPath) {
        InputStream inputStream = null;
        ZipFile zipFile = null;
        // Entries are tried in this order and the first one found wins, so earlier names take
        // priority over later ones.
        String[] abiArray = {"armeabi", "armeabi-v7a", "arm64-v8a", "x86", "mips"};
        for (int i = 0; i < abiArray.length; i++) {
            String target = "lib" + File.separator + abiArray[i] + File.separator + libName;
            try {
                // A new ZipFile is opened on each attempt and closed when it lacks the entry; the
                // one whose stream is taken stays open until the copy ends.
                zipFile = new ZipFile(apkPath);
                // getEntry returns null for a missing name, and the exception that follows is
                // swallowed so the loop moves to the next ABI.
                inputStream = zipFile.getInputStream(zipFile.getEntry(target));
                if (inputStream != null) {
                    break;
                }
            } catch (Exception ignore) {
                if (zipFile != null) BitmapHelper.closeStream(zipFile);
            }
        }
        // Thrown only when no ABI directory held the library; callers of loadLibraries see it as a
        // Throwable.
        if(inputStream==null){
            throw new ApiException("no available so files");
        }

        File outputFile = new File(outputPath);
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            // Copy errors are swallowed; the truncated file is deleted so a later run extracts
            // it again.
            bos = new BufferedOutputStream(new FileOutputStream(outputFile), 1024);
            byte[] buf = new byte[1024];
            bis = new BufferedInputStream(inputStream, 1024);
            int len;
            while ((len = bis.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            bos.flush();
        } catch (Throwable ignore) {
            outputFile.delete();
        } finally {
            BitmapHelper.closeQuietly(inputStream, bis, bos);
            BitmapHelper.closeStream(zipFile);
        }
    }

    /**
     * 是否为已更新的系统应用
     */
    public static boolean isUpdatedSystemApp(Context context) {
        boolean updated = false;
        ApplicationInfo appInfo = context.getApplicationInfo();
        updated = (0 != (appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP));
        return updated;
    }
}
