/*
 * Holds download settings in one lazily created shared instance and offers static storage helpers.
 * It looks up an entry's saved file path through DBController and sets file permissions by running
 * chmod. It remembers the chosen download root in a static string that DownloadManager compares
 * and updates, and reads free and total space through StatFs.
 */
package com.dalsaria.phrike.config;

import android.os.StatFs;
import android.text.TextUtils;

import com.dalsaria.phrike.db.DBController;
import com.dalsaria.phrike.entity.DownloadEntry;

import java.io.File;
import java.io.IOException;

public class DownloadConfig {

    /**
     * 最大下载任务数
     */
    private int max_download_tasks = 1;

    /**
     * 最小操作时间间隔(毫秒)
     */
    private int min_operate_interval = 400;


    /**
     * 启动时是否恢复下载
     */
    private boolean recoverDownloadWhenStart = true;

    /**
     * Shared instance; it stays null until the first getConfig call creates it.
     */
    private static DownloadConfig mConfig;

    private DownloadConfig() {
    }

    public static DownloadConfig getConfig() {
        if (mConfig == null) {
            synchronized (DownloadConfig.class) {
                mConfig = new DownloadConfig();
            }
        }
        return mConfig;
    }

    public int getMaxDownloadTasks() {
        return max_download_tasks;
    }



    /**
     * 获取两次操作的最小时间间隔
     */
    public int getMinOperateInterval() {
        return min_operate_interval;
    }

    public boolean isRecoverDownloadWhenStart() {
        return recoverDownloadWhenStart;
    }

    /**
     * 根据下载实体id获取下载文件所在的完整路径文件
     */
    public File getDownloadFile(String entryId) {

        // Returns null when no row exists or its path is empty, which makes
        // DownloadManager.getDownloadFile build a new path; a non-null result is not checked for
        // existence.
        DownloadEntry entry = DBController.getInstance().queryById(entryId);
        if (entry != null && !TextUtils.isEmpty(entry.filePath)) {
            return new File(entry.filePath);
        }
        return null;
    }

    /**
     * linux命令使文件对所有用户可读, 仅所有者可写
     */
    public static void chmod755(String path) {
        try{
            String[] command = {"chmod", "755", path};
            Runtime runtime = Runtime.getRuntime();
            // exec starts chmod as a separate process and returns without waiting for it; only a
            // failure to start is caught, and it is just printed.
            runtime.exec(command);
        }catch(IOException e){
            e.printStackTrace();
        }
    }

    /**
     * 获取适合下载的文件根目录
     */
    private static String SDCARD_ROOT = "";
    /**
     * Empty until setSdcardRoot is called; DownloadManager compares against it so the same folder
     * is not created and chmod-ed again.
     */
    public static String getSdcardRoot() {
        return SDCARD_ROOT;
    }
    public static void setSdcardRoot(String sdcardRoot) {
        SDCARD_ROOT = sdcardRoot;
    }
    /**
     * 获取文件可用空间大小 MB
     */
    public static long getSDFreeSize(String path) {
        try {
            StatFs stat = new StatFs(path);
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // Multiplying before dividing truncates only once, e.g. 51,200 free blocks of 4,096
            // bytes is 209,715,200 bytes, or exactly 200 MB. Any exception yields 0, so an
            // unreadable path looks full.
            return availableBlocks*blockSize/1024/1024;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
    /**
     * 获取文件所在存储的总空间和可用空间大小(字节)
     */
    public static long[] getCacheSpace(String path){
        // Index 0 holds the total bytes and index 1 the available bytes; both stay 0 if StatFs
        // throws, because the catch is empty.
        long[] results = { 0, 0 };
        try {
            File file = new File(path);
            StatFs sf = new StatFs(file.getPath());
            long blockSize = sf.getBlockSize();
            long blockCount = sf.getBlockCount();
            long availCount = sf.getAvailableBlocks();
            results[0] = blockCount * blockSize;// 总大小
            results[1] = blockSize * availCount;// 可用大小
        } catch (Exception e) {
        }
        return results;
    }

}
