/*
 * Singleton front end for downloads: most operations put a DownloadEntry or a list of them into an
 * Intent for DownloadService, so the work happens in the service, not here. A context must first
 * be set by register, which also starts the service and adds an observer on DataChanger for the
 * listener; most methods call checkRegister and throw PhrikeException without it. Most user
 * operations also pass a shared rate gate that silently drops calls made too soon after the last
 * accepted one. Queries read DBController directly and reset completed entries whose file is
 * missing or incomplete, and the download folder is chosen among storage locations with enough
 * free space.
 */
package com.dalsaria.flames.phrike.core;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dalsaria.flames.phrike.config.DownloadConfig;
import com.dalsaria.flames.phrike.contract.PhrikeListener;
import com.dalsaria.flames.phrike.db.DBController;
import com.dalsaria.flames.phrike.entity.DownloadEntry;
import com.dalsaria.flames.phrike.entity.DownloadStatus;
import com.dalsaria.flames.phrike.exception.PhrikeException;
import com.dalsaria.flames.phrike.util.FileUtilities;
import com.dalsaria.flames.phrike.util.SDPermission;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * Most actions are sent as Intents to DownloadService, with the action code in
 * "key_download_action": 1 add, 2 pause, 3 resume, 4 cancel, 5 pause all, 6 recover all, 7 add
 * all, 8 cancel all, 9 delete, 10 pause the listed.
 */
public class DownloadManager {

    /**
     * Minimum free space in megabytes; isAllowWrite needs strictly more than this, so a folder
     * with exactly 200 MB free is rejected.
     */
    private static final int SDCARD_RESERVER = 200;

    /**
     * Time of the last accepted operation in milliseconds, shared by every throttled method, so a
     * pause can cause a resume that follows quickly to be dropped.
     */
    private long mLastOperatedTime = 0;

    private Context context;

    public static DownloadManager mInstance;
    private DownloadManager(){

    }
    public static synchronized DownloadManager getInstance(){
        if(mInstance == null){
            mInstance = new DownloadManager();
        }
        return mInstance;
    }


    /**
     * The list travels as one Serializable extra, so its implementation class must be Serializable
     * or the cast throws.
     */
    public void addall(List<DownloadEntry> entries){
        if(!checkIfExecutable()){
            return;
        }
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("key_download_all_entry", (Serializable) entries);
        intent.putExtra("key_download_action", 7);
        context.startService(intent);
    }

    public void cancelAll(List<DownloadEntry> cancells) {
        if(!checkIfExecutable()){
            return;
        }
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("key_download_all_entry", (Serializable) cancells);
        intent.putExtra("key_download_action", 8);
        context.startService(intent);
    }

    /**
     * The rate gate runs before checkRegister, so a dropped call returns quietly even when nothing
     * is registered.
     */
    public void add(DownloadEntry entry){
        if(!checkIfExecutable()){
            return;
        }
        checkRegister();
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("key_download_entry", entry);
        intent.putExtra("key_download_action", 1);
        context.startService(intent);
    }


    /**
     * Trace with the 400 ms interval: last 0, a call at 1000 passes and stores 1000; a call at
     * 1300 is only 300 later and is dropped without updating; a call at 1401 is 401 later and
     * passes. A dropped call gives no error or callback.
     */
    private boolean checkIfExecutable(){
        long currentMS = System.currentTimeMillis();
        boolean canDo = currentMS - mLastOperatedTime > DownloadConfig.getConfig().getMinOperateInterval();
        if(canDo){
            mLastOperatedTime = currentMS;
        }
        return canDo;
    }

    private void checkRegister(){
        if(context == null){
            throw new PhrikeException("you must register first in application");
        }
    }

    /**
     * Does nothing when no row exists for the id; this path and delete(entry) are not
     * rate-limited, unlike add or pause.
     */
    public void delete(String contentId){
        DownloadEntry entry = queryDownloadEntry(contentId);
        if(entry != null){
            delete(entry);
        }
    }
    public void delete(@NonNull DownloadEntry entry){
        checkRegister();
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("key_download_entry", entry);
        intent.putExtra("key_download_action", 9);
        context.startService(intent);
    }

    public void pause(String id){
        DownloadEntry entry = queryDownloadEntry(id);
        if(entry != null){
            pause(entry);
        }
    }

    public void pause(DownloadEntry entry){
        if(!checkIfExecutable()){
            return;
        }
        checkRegister();
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("key_download_entry", entry);
        intent.putExtra("key_download_action", 2);
        context.startService(intent);
    }

    public void resume(DownloadEntry entry){
        if(!checkIfExecutable()){
            return;
        }
        checkRegister();
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("key_download_entry", entry);
        intent.putExtra("key_download_action", 3);
        context.startService(intent);
    }

    public void cancel(DownloadEntry entry){
        if(!checkIfExecutable()){
            return;
        }
        checkRegister();
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("key_download_entry", entry);
        intent.putExtra("key_download_action", 4);
        context.startService(intent);
    }

    /**
     * No entry list is sent with action 5, unlike the list form below, which uses action 10.
     */
    public void pauseAll(){
        if(!checkIfExecutable()){
            return;
        }
        checkRegister();
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("key_download_action", 5);
        context.startService(intent);
    }
    /** Pauses the listed downloads only, as one action. */
    public void pauseAll(List<DownloadEntry> entries){
        if(!checkIfExecutable()){
            return;
        }
        checkRegister();
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("key_download_all_entry", (Serializable) entries);
        intent.putExtra("key_download_action", 10);
        context.startService(intent);
    }
    public void recoverAll(){
        if(!checkIfExecutable()){
            return;
        }
        checkRegister();
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("key_download_action", 6);
        context.startService(intent);
    }

    /**
     * Works on the database directly, without the service: each entry is reset and its row
     * deleted, and true is returned whether or not anything existed. queryAll inside still
     * requires registration.
     */
    public boolean clearAllSyc(){
        List<DownloadEntry> cancells = queryAll();
        if(cancells == null){
            return true;
        }
        for(DownloadEntry entry : cancells){
            entry.reset();
            DBController.getInstance().delete(entry);
        }
        return true;
    }

        /**
         * Holds only the watcher from the latest register call, which is the one unRegister()
         * removes.
         */
        private DataWatcher dataWatcher;
    public void register(final PhrikeListener listener, Context appContext){
        // Only the first registration sets the context, and the listener that the tasks call
        // unless it had none.
        // Every listener gets its own watcher, since the app's SDKs share this one downloader.
        dataWatcher = new ListenerWatcher(listener);
        // Observable ignores an observer already present by equals, so registering the same
        // listener twice keeps one watcher.
        DataChanger.getInstance().addObserver(dataWatcher);
        if(null == context) {
            context = appContext;
            DownloadConfig.context = appContext;
            context.startService(new Intent(context, DownloadService.class));
            DataChanger.getInstance().setPhrikeListener(listener);
        } else {
            // a first registration without a listener (the ad SDK's) leaves the place to the next
            if (DataChanger.getInstance().getPhrikeListener() == null) {
                DataChanger.getInstance().setPhrikeListener(listener);
            }
            try {
                // Thrown and caught at once only to print a stack trace; the watcher is already
                // added and the call returns normally.
                throw new PhrikeException("you have already registered before");
            } catch (PhrikeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes only the latest watcher, then clears the shared listener and the context, so the
     * next register call behaves as a first one and checked methods throw until then.
     */
    public void unRegister(){
        if(dataWatcher != null) {
            DataChanger.getInstance().deleteObserver(dataWatcher);
            DataChanger.getInstance().setPhrikeListener(null);
            dataWatcher = null;
            context = null;
        }
    }
    /**
     * Stops telling this listener of updates, as when the part that registered it is gone; the
     * registration's context stays.
     */
    public void unRegister(PhrikeListener listener) {
        // A fresh watcher can remove the registered one because deleteObserver matches by equals,
        // which here compares the wrapped listener by identity.
        DataChanger.getInstance().deleteObserver(new ListenerWatcher(listener));
    }

    /** The watcher of one registered listener; equal to another of the same listener. */
    private static class ListenerWatcher extends DataWatcher {
        private final PhrikeListener listener;

        ListenerWatcher(PhrikeListener listener) {
            this.listener = listener;
        }

        @Override
        public void notifyUpdate(DownloadEntry entry) {
            if (listener != null) {
                listener.onPhrikeUpdate(entry);
            }
        }

        @Override
        public boolean equals(Object object) {
            return object instanceof ListenerWatcher && ((ListenerWatcher) object).listener == listener;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(listener);
        }
    }

    /**
     * Before returning, a completed entry whose file no longer matches is reset and saved, so the
     * caller sees it as idle.
     */
    public DownloadEntry queryDownloadEntry(String id){
        checkRegister();
        DownloadEntry entry = DBController.getInstance().queryById(id);
        checkDownloadEntryStatus(entry);
        return entry;
    }

    private void checkDownloadEntryStatus(DownloadEntry entry){
        if(entry != null) {
            switch (entry.status) {
                case completed:
                    File file = new File(entry.filePath);
                    // Example: totalLength 1000 with a file of 800 bytes, or no file at all,
                    // resets the entry to idle with no path, no progress and no retries, and
                    // deletes any file at the stored path. Only the completed status is checked.
                    if(!file.exists() || file.length() != entry.totalLength){
                        File zipfile = DownloadConfig.getConfig().getDownloadFile(entry.id);
                        if (zipfile != null && zipfile.exists()) {
                            zipfile.delete();
                        }
                        entry.tryTimes = 0;
                        entry.filePath = "";
                        entry.currentLength = 0;
                        entry.status = DownloadStatus.idle;
                        DBController.getInstance().newOrUpdate(entry);
                    }
                    break;
            }
        }
    }

    @Deprecated
    public DownloadEntry queryDownloadEntryByUrl(String url){
        checkRegister();
        return DBController.getInstance().queryByUrl(url);
    }

    public List<DownloadEntry> queryAll(){
        checkRegister();
        List<DownloadEntry> entries = DBController.getInstance().queryAll();
        // Each entry may be rewritten in the database by the status check during this loop.
        for(DownloadEntry entry : entries){
            checkDownloadEntryStatus(entry);
        }
        return entries;
    }

    //自定义下载文件夹路径
    private String downloadFolderPath;

    public String getDownloadFolderPath() {
        checkRegister();
        return downloadFolderPath;
    }
    public void setDownloadFolderPath(String path) {
        checkRegister();
        downloadFolderPath = path;
    }

    /**
     * A path already stored for the id wins, even if that file is gone. Otherwise the file sits in
     * the chosen folder under a name FileUtilities derives from the url and is created empty if
     * absent; a creation failure is only printed and the File is still returned.
     */
    public File getDownloadFile(String downloadId, String url){
        checkRegister();
        File file = DownloadConfig.getConfig().getDownloadFile(downloadId);
        if (file != null) {
            return file;
        }
        String dir = getDownloadFolder();
        if (!TextUtils.isEmpty(dir)) {
            // The folder is created and given mode 755 only when it differs from the root used
            // last, which is then remembered in DownloadConfig.
            if (!dir.equals(DownloadConfig.getConfig().getSdcardRoot())) {
                File dirfile = new File(dir);
                if (!dirfile.exists()) {
                    dirfile.mkdirs();
                }
                //赋予文件夹权限
                DownloadConfig.chmod755(dir);
                DownloadConfig.getConfig().setSdcardRoot(dir);
            }
            String fileName = FileUtilities.getMd5FileName(url);// url-> url.md5
            file = new File(dir, fileName);
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
                //赋予文件权限
                DownloadConfig.chmod755(file.getPath());

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        return file;
    }

    /**
     * Candidates in order, each needing isAllowWrite: with storage mounted, the public Downloads
     * folder, the storage root plus folderName, the app's external Downloads folder and its
     * external cache; otherwise the download cache directory and the app cache. Most results end
     * in a slash, the folderName path does not.
     */
    private String getDownloadFolder(){
        checkRegister();

        // 按优先级确定下载目录，都不可用时使用应用缓存目录
        boolean sdCardExist = false;
        String externalStorageState = Environment.getExternalStorageState();
        if (!TextUtils.isEmpty(externalStorageState) && externalStorageState.equals(Environment.MEDIA_MOUNTED)) {
            sdCardExist = true;
        }
        if (sdCardExist) {
            if (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) != null) {
                //系统默认的下载目录，没有拼接app路径
                String sysDownloadPublicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                if (isAllowWrite(sysDownloadPublicDir)) {
                    return sysDownloadPublicDir + "/";
                }
            }
            if (Environment.getExternalStorageDirectory() != null) {
                //直接读取外部卡
                String externalStoragePublicDir = Environment.getExternalStorageDirectory().getAbsolutePath();
                String dangbeiflames_download_fullPath = externalStoragePublicDir +  DownloadConfig.getConfig().folderName;
                if (isAllowWrite(dangbeiflames_download_fullPath)) {
                    return dangbeiflames_download_fullPath;
                }
            }
            //通过android的接口来找
            if (context != null) {
                //应用专属的外部下载目录
                if (context != null && context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) != null) {
                    String absolutePath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                    if (isAllowWrite(absolutePath)) {
                        return absolutePath + "/";
                    }
                }
                if (context != null && context.getExternalCacheDir() != null) {
                    //应用的外部缓存目录
                    String absolutePath = context.getExternalCacheDir().getAbsolutePath();
                    if (isAllowWrite(absolutePath)) {
                        return absolutePath + "/";
                    }
                }
            }
        } else {
            //如果卡不可用
            if (Environment.getDownloadCacheDirectory() != null) {
                String cacheDir = Environment.getDownloadCacheDirectory().getAbsolutePath();
                if (isAllowWrite(cacheDir)) {
                    return cacheDir + "/";
                }
            }
            if (context != null && context.getCacheDir() != null) {
                String absolutePath = context.getCacheDir().getAbsolutePath();
                if (isAllowWrite(absolutePath)) {
                    return absolutePath + "/";
                }
            }
        }
        // Reached when no candidate passed: the app cache is used without any writability or space
        // check; checkRegister above guarantees context is set here.
        return context.getCacheDir().toString() + "/";
    }

    /**
     * 对文件进行是否可写验证
     */
    private boolean isAllowWrite(final String strFilePath) {
        // Both tests must pass: the file system must accept writes according to SDPermission and
        // free space must exceed SDCARD_RESERVER megabytes; an empty path is always refused.
        checkRegister();
        //检测权限
        if (!TextUtils.isEmpty(strFilePath)) {
            // 类型1：检测磁盘、分区是否可写
            boolean writable = SDPermission.checkFsWritable(strFilePath);
            //  类型2：检测磁盘、分区剩余大小是否足够
            boolean enoughSpace = DownloadConfig.getSDFreeSize(strFilePath) > SDCARD_RESERVER;
            if (writable && enoughSpace) {
                return true;
            }
        }
        return false;
    }
}
