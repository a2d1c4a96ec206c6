/*
 * Process-wide download settings held by a lazily created singleton: fixed limits of one task, one
 * thread and a 400 ms minimum gap between user operations, a start-up recovery flag, the folder
 * name used under external storage, and a static context and current download root shared with the
 * download manager. Static helpers look up a stored file path in DBController, set a path's mode
 * to 755 through a shell command, and read free and total space with StatFs, returning zero
 * instead of throwing.
 */
package com.dalsaria.flames.phrike.config;

import android.content.Context;
import android.os.StatFs;
import android.text.TextUtils;

import com.dalsaria.flames.phrike.db.DBController;
import com.dalsaria.flames.phrike.entity.DownloadEntry;

import java.io.File;
import java.io.IOException;

/**
 * 下载配置
 */
public class DownloadConfig {

    private static DownloadConfig mConfig;

    private DownloadConfig() {

    }

    public static DownloadConfig getConfig() {
        if (null == mConfig) {
            synchronized (DownloadConfig.class) {
                mConfig = new DownloadConfig();
            }
        }
        return mConfig;
    }

    private int max_download_tasks = 1;
    private int max_download_threads = 1;
    /**
     * Milliseconds; DownloadManager drops an operation when no more than this time has passed
     * since the last accepted one.
     */
    private int min_operate_interval = 400;
    private boolean recoverDownloadWhenStart = true;
    public static Context context;

    public
    final
    String folderName = "/dangbeiflames_download";


    /**
     * domain url
     */
    public static final String DOMAIN_URL = "download.example";

    public int getMaxDownloadTasks() {
        return max_download_tasks;
    }

    public int getMaxDownloadThreads() {
        return max_download_threads;
    }

    public int getMinOperateInterval() {
        return min_operate_interval;
    }

    public boolean isRecoverDownloadWhenStart() {
        return recoverDownloadWhenStart;
    }

    /**
     * Returns null when the id has no database row or its row has no file path; the file itself is
     * not checked to exist.
     */
    public File getDownloadFile(String id) {
        DownloadEntry entry = DBController.getInstance().queryById(id);
        if (null == entry || TextUtils.isEmpty(entry.filePath)) {
            return null;
        }
        return new File(entry.filePath);
    }

    public static void chmod755(String dir) {
        try {
            String[] command = new String[]{"chmod", "755", dir};
            Runtime runtime = Runtime.getRuntime();
            // The process is started but not waited on, so the mode change may finish after this
            // method returns.
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    //当前使用的下载目录
    private static String SDCARD_ROOT = "";

    public static String getSdcardRoot() {
        return SDCARD_ROOT;
    }

    public static void setSdcardRoot(String sdcardRoot) {
        SDCARD_ROOT = sdcardRoot;
    }


    /**
     * 查询指定路径剩余空间大小
     *
     * @param path 路径
     * @return 剩余空间(MB)，出错时为0
     */
    public static long getSDFreeSize(String path) {
        try {
            StatFs stat = new StatFs(path);
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // Whole megabytes, rounded down: 51200 available blocks of 4096 bytes give 209715200
            // bytes, which is exactly 200 MB.
            return (availableBlocks * blockSize) / 1024 / 1024;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * 获取指定路径磁盘空间
     *
     * @return long[] 0. total space, 1.available space
     */
    public static long[] getCacheSpace(String path) {
        // Stays {0, 0} if StatFs fails, since both values are written only after every query has
        // succeeded.
        long[] sd_size = new long[]{0, 0};
        try {
            File pathFile = new File(path);
            StatFs statfs = new StatFs(pathFile.getPath());
            // 获取SDCard上BLOCK总数
            long nTotalBlocks = statfs.getBlockCount();
            // 获取SDCard上每个block的SIZE
            long nBlocSize = statfs.getBlockSize();
            // 获取可供程序使用的Block的数量
            long nAvailaBlock = statfs.getAvailableBlocks();
            // 计算SDCard 总容量大小(字节)
            sd_size[0] = nTotalBlocks * nBlocSize;
            // 计算 SDCard 剩余大小(字节)
            sd_size[1] = nAvailaBlock * nBlocSize;
        } catch (Exception e) {
        }

        return sd_size;
    }

}
