/*
 * Public entry point for adding, pausing and resuming downloads and for choosing where their files
 * live. register must run first: it stores the context, starts DownloadService and connects the
 * listener to DataChanger. Most other public calls throw PhrikeException through checkRegister
 * until then. add, pause and resume send DownloadService an intent carrying the entry and an
 * action code, but are silently dropped inside the minimum interval after the last accepted call.
 * getDownloadFile reuses a path saved in the database, or else picks a writable folder with more
 * than 200 MB free and names the file after the URL.
 */
package com.dalsaria.phrike.core;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import com.dalsaria.phrike.config.DownloadConfig;
import com.dalsaria.phrike.contract.PhrikeListener;
import com.dalsaria.phrike.db.DBController;
import com.dalsaria.phrike.entity.DownloadEntry;
import com.dalsaria.phrike.entity.DownloadStatus;
import com.dalsaria.phrike.exception.PhrikeException;
import com.dalsaria.phrike.util.FileUtilities;
import com.dalsaria.phrike.util.SDPermission;

import java.io.File;

public class DownloadManager {

    public static DownloadManager mInstance;
    /**
     * Time of the last accepted add, pause or resume; all three share it, so they also throttle
     * one another.
     */
    private long mLastOperatedTime = 0L;
    private Context context;
    private DataWatcher dataWatcher;

    private DownloadManager() {
    }


    public static synchronized DownloadManager getInstance() {
        if (mInstance == null) {
            mInstance = new DownloadManager();
        }
        return mInstance;
    }

    public void add(DownloadEntry entry) {
        // The throttle runs before checkRegister, so a throttled call returns quietly even when
        // nothing is registered.
        if (!checkIfExecutable()) {
            return;
        }
        checkRegister();
        Intent intent = new Intent(context, DownloadService.class);
        // DownloadService reads these keys; the action code is 1 for add, 2 for pause and 3 for
        // resume.
        intent.putExtra("key_download_entry", entry);
        intent.putExtra("key_download_action", 1);
        context.startService(intent);

    }

    /**
     * 判断是否可以执行下载操作
     */
    private boolean checkIfExecutable() {
        // With the 400 ms interval, calls at 1,000, 1,300 and 1,401 ms go accepted, rejected (300
        // is not above 400), accepted (401 is). A rejected call leaves the timestamp alone, so the
        // gap is always measured from the last accepted call.
        boolean executable = false;
        long time = System.currentTimeMillis();
        if (time - mLastOperatedTime > DownloadConfig.getConfig().getMinOperateInterval()) {
            mLastOperatedTime = time;
            executable = true;
        }
        return executable;
    }

    private void checkRegister() {
        if (context == null) {
            throw new PhrikeException("you must register first in application");
        }
    }

    public void pause(DownloadEntry entry) {
        if (!checkIfExecutable()) {
            return;
        }
        checkRegister();
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("key_download_entry", entry);
        intent.putExtra("key_download_action", 2);
        context.startService(intent);

    }

    public void resume(DownloadEntry entry) {
        if (!checkIfExecutable()) {
            return;
        }
        checkRegister();
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("key_download_entry", entry);
        intent.putExtra("key_download_action", 3);
        context.startService(intent);

    }

    /**
     * Only the first call takes effect; later calls print an exception and keep the first context
     * and listener.
     */
    public void register(final PhrikeListener listener, Context context) {
        if (this.context == null) {
            this.context = context;
            Intent intent = new Intent(context, DownloadService.class);
            // Starts the service with no entry or action, so it is running before any download
            // request arrives.
            context.startService(intent);
            // Forwards each DataChanger update to the listener's onPhrikeUpdate; a null listener
            // is tolerated.
            dataWatcher = new DataWatcher() {
                @Override
                public void notifyUpdate(DownloadEntry entry) {
                    if (listener != null) listener.onPhrikeUpdate(entry);
                }
            };
            DataChanger.getInstance().addObserver(dataWatcher);
            DataChanger.getInstance().setPhrikeListener(listener);
        } else {
            try {
                throw new PhrikeException("you have already registered before");
            } catch (PhrikeException ex) {
                ex.printStackTrace();
            }
        }
    }

    public DownloadEntry queryDownloadEntry(String id) {
        checkRegister();
        DownloadEntry en = DBController.getInstance().queryById(id);
        checkDownloadEntryStatus(en);
        return en;
    }

    /**
     * A completed entry is checked against the disk. If its file is missing or its length differs
     * from totalLength (e.g. 9,000 of 10,000 bytes), the file is deleted, and the entry is reset
     * to idle with no progress and an empty path, then saved. The caller then sees it as ready to
     * download again.
     */
    private void checkDownloadEntryStatus(DownloadEntry en) {
        if (en != null) {
            switch (en.status) {
                case completed:
                    File file = new File(en.filePath);
                    if (!file.exists() || file.length() != en.totalLength) {
                        file = DownloadConfig.getConfig().getDownloadFile(en.id);
                        if (file != null && file.exists()) {
                            file.delete();
                        }
                        en.tryTimes = 0;
                        en.filePath = "";
                        en.currentLength = 0;
                        en.status = DownloadStatus.idle;
                        DBController.getInstance().newOrUpdate(en);
                    }
                    break;
            }
        }
    }


    public File getDownloadFile(String entityId, String entityUrl) {
        checkRegister();
        // A stored path wins even when that file no longer exists.
        File file = DownloadConfig.getConfig().getDownloadFile(entityId);
        if (file != null) {
            return file;
        }
        String root = getDownloadFolder();
        if (!TextUtils.isEmpty(root)) {//文件目录路径不为空
            // Creates the folder and applies chmod only when the root differs from the one
            // remembered last time.
            if(!root.equals(DownloadConfig.getConfig().getSdcardRoot())) {//文件目录是否已经是想要的目录
                File fileRoot = new File(root);
                if (!fileRoot.exists()) {//文件目录不存在就创建
                    fileRoot = new File(root);
                    fileRoot.mkdirs();
                }
                DownloadConfig.chmod755(root);
                DownloadConfig.getConfig().setSdcardRoot(root);
            }
            // The name depends only on the URL, so one URL maps to one file within a given root.
            String name = FileUtilities.getMd5FileName(entityUrl);
            file = new File(root, name);
            try {
                // A failure to create the file is only printed and the File is still returned; if
                // no root was found, file stays null and null is returned.
                if (!file.exists())
                    file.createNewFile();
                DownloadConfig.chmod755(file.getPath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    private String getDownloadFolder() {
        checkRegister();
        String root = "";
        boolean sdCardExist = false;
        String storageState = Environment.getExternalStorageState();
        sdCardExist = !TextUtils.isEmpty(storageState) && storageState.equals(
                Environment.MEDIA_MOUNTED);
        if(sdCardExist){
            // While storage is mounted, candidates are tried in order: the public Downloads
            // folder, a fixed folder under the storage root, the app's external Downloads folder,
            // then the external cache. Each must pass isAllowWrite.
            File downloadDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            if(downloadDirectory!=null){
                root = downloadDirectory.getAbsolutePath();
                if(isAllowWrite(root)){
                    return root + "/";
                }
            }

            File rootDirectory = Environment.getExternalStorageDirectory();
            if(rootDirectory!=null){
                // Unlike the other candidates this path has no trailing slash; new File(root,
                // name) handles both forms.
                root = rootDirectory.getAbsolutePath() + "/dangbeimarket_download";
                if(isAllowWrite(root)){
                    return root;
                }
            }

            if(context!=null){
                File externalFileDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                if(externalFileDir!=null){
                    root = externalFileDir.getAbsolutePath();
                    if(isAllowWrite(root)){
                        return root + "/";
                    }
                }

                externalFileDir = context.getExternalCacheDir();
                if(externalFileDir!=null){
                    root = externalFileDir.getAbsolutePath();
                    if(isAllowWrite(root)){
                        return root + "/";
                    }
                }
            }
        }else{
            // Without mounted external storage, the download cache directory is tried first and
            // then the app cache directory.
            File downloadDirectory = Environment.getDownloadCacheDirectory();
            if(downloadDirectory!=null){
                root = downloadDirectory.getAbsolutePath();
                if(isAllowWrite(root)){
                    return root + "/";
                }
            }

            File dataDirectory = context.getCacheDir();
            if(dataDirectory!=null){
                root = dataDirectory.getAbsolutePath();
                if(isAllowWrite(root)){
                    return root + "/";
                }
            }
        }
        // Last resort: the app cache directory, returned without any writability or free-space
        // check.
        return context.getCacheDir().toString() + "/";
    }

    // 目录可写且剩余空间大于200MB
    private boolean isAllowWrite(String folderPath){
        checkRegister();
        if(TextUtils.isEmpty(folderPath))
            return false;
        else return SDPermission.checkFsWritable(folderPath) && DownloadConfig.getSDFreeSize(folderPath) > 200L;
    }
}
