/*
 * Service that uploads pending tracking records for one resource identifier on a background daemon
 * thread. startUpload checks the intent's url and resourceIdentifier extras and applies its log,
 * debug and delay flags. It then uses a static lock table keyed "Lock_" plus the identifier to
 * refuse another start for that identifier within three minutes. UploadThread packages records
 * whose keys it reads from the task's preference store and posts them to the URL, removing the
 * covered keys after each accepted response. It retries with doubling pauses for at most one
 * minute, then clears the store, writes ISYRunning as 0, frees its lock through the listener
 * callback and stops the service.
 */
package com.taobao.statistic.module.data;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.taobao.statistic.server.response.ResponseChecker;
import com.taobao.statistic.core.ExtraParams;
import com.taobao.statistic.core.Logger;
import com.taobao.statistic.core.TaskConfig;
import com.taobao.statistic.core.storage.PreferenceStore;
import com.taobao.statistic.module.packager.RecordPackager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.usertrack.android.utils.StringUtils;

public class Yolanda extends Service implements UploadCompleteListener {

    private final int uploadVersion = 1;

    /**
     * Static, so one table is shared by every instance of this service in the process; each value
     * holds the time its lock was taken.
     */
    private static Hashtable<String, UploadLock> uploadLocks = new Hashtable<String, UploadLock>();

    /**
     * Holds only the most recently started thread; a later start replaces the reference.
     */
    private UploadThread uploadThread = null;

    /**
     * Changed only when an intent carries logSwitch, so a value from an earlier start stays in
     * force; logTag likewise keeps the last non-empty identifier.
     */
    private boolean logEnabled = false;
    private String logTag = "TBSEngine:";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    private void stopSelfSafely() {
        if(logEnabled) {
            Log.i("BackgroundUpload", logTag + "StopSelf");
        }
        this.stopSelf();
    }

    /**
     * Returns every non-empty key in the task's preference store after reloading it, or an empty
     * list when the config or store is null.
     */
    public static ArrayList<String> collectPendingKeys(TaskConfig hardConfig) {
        ArrayList<String> results = new ArrayList<String>();

        if(hardConfig != null){
            PreferenceStore ppc = hardConfig.getPreferenceStore();
            if(ppc != null){
                ppc.reload();
                HashMap<String, ?> handlers = (HashMap<String, ?>)ppc.getAll();
                if(handlers != null){
                    Iterator<?> iterator = handlers.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, ?> e = (Map.Entry<String, ?>) iterator.next();
                        String key = e.getKey();
                        if (!StringUtils.isEmpty(key))
                            results.add(key);
                    }
                }
            }
        }

        return results;
    }

    @Override
    public void onStart(final Intent intent, int startId) {
        startUpload(intent);
    }

    /**
     * Runs on each start request; the network work happens on UploadThread, so this returns
     * quickly.
     */
    void startUpload(final Intent intent){
        // 缺少url或资源标识就不上传，结束service
        if (intent == null || !intent.hasExtra("url") || !intent.hasExtra("resourceIdentifier")) {
            stopSelfSafely();
            return;
        }

        // Only the presence of delay matters: an intent with delay=false still turns delayed
        // packaging on.
        boolean lIsDelay = false;
        if(intent.hasExtra("logSwitch")){
            logEnabled = intent.getBooleanExtra("logSwitch", false);
        }
        if(intent.hasExtra("isDev")){
            // This can only switch debug mode on; isDev=false leaves the current mode unchanged.
            if(intent.getBooleanExtra("isDev", false)) {
                Logger.setDebugMode(true);
            }
        }
        if(intent.hasExtra("delay")){
            lIsDelay = true;
        }
        String url = intent.getStringExtra("url");
        String resourceIdentifier = intent.getStringExtra("resourceIdentifier");

        if(!StringUtils.isEmpty(resourceIdentifier)){
            // For identifier abc the tag becomes "TBSEngine(abc):".
            logTag = String.format("TBSEngine(%s):", resourceIdentifier);
        }

        if(logEnabled) {
            Log.i("BackgroundUpload", logTag + "ResourceIdentifier-->" + resourceIdentifier);
        }

        // 没有url就不上传，结束service
        if (StringUtils.isEmpty(url)) {
            stopSelfSafely();
            return;
        }

        // 同一资源标识三分钟内只能启动一次后台上传服务,记录上次启动的时间
        boolean canStart = true;
        String key = "Lock_" + resourceIdentifier;
        // The check and the put share this lock, so two starts for one key cannot both see it
        // free.
        synchronized (uploadLocks) {
            if (uploadLocks.containsKey(key)) {
                UploadLock uploadLock = uploadLocks.get(key);
                if (uploadLock != null) {
                    long now = System.currentTimeMillis();
                    // 180000 ms is three minutes: a lock taken at time t refuses a start at t +
                    // 179999 ms, while at t + 180000 ms the old lock is dropped and a new one is
                    // taken.
                    if (now - uploadLock.getLockTime() < 180000L) {
                        canStart = false;
                    } else if(now - uploadLock.getLockTime() >= 180000L)
                        uploadLocks.remove(key);
                }
            }

            if (canStart) {
                if (logEnabled) {
                    Log.i("BackgroundUpload", logTag + "StartUploadThread");
                }
                // Takes the lock before the thread starts, so a start arriving while this upload
                // runs is refused.
                UploadLock uploadLock = new UploadLock("", System.currentTimeMillis());
                uploadLocks.put(key, uploadLock);

                // 启动后台线程上传RecordPackage
                uploadThread = new UploadThread(url, resourceIdentifier, lIsDelay);
                // Remembered by the thread so that releaseUploadLock removes only the lock it took,
                // whatever this instance starts later.
                uploadThread.lockKey = key;
                uploadThread.setCompleteListener(this);
                uploadThread.setDaemon(true);
                uploadThread.start();
            } else {
                if(logEnabled) {
                    Log.i("BackgroundUpload", logTag + "Within three minutes,you can not start the background service multiple times for the same resource identification upload.");
                }
                // A refused start ends the service at once.
                stopSelfSafely();
            }
        }
    }

    @Override
    public void releaseUploadLock(String lockKey) {
        // Null or empty keys and keys already gone are ignored. UploadThread calls this when it
        // finishes, so the identifier can start again without waiting out the three minutes.
        if (!StringUtils.isEmpty(lockKey) && uploadLocks.containsKey(lockKey)) {
            uploadLocks.remove(lockKey);
            if(logEnabled) {
                Log.i("BackgroundUpload", logTag + "Remove Background Upload Lock:" + lockKey);
            }
        }
    }

    private class UploadThread extends Thread {

        /**
         * Pause before the next attempt, doubled after each failed pass.
         */
        private int retryInterval = 1000;
        private String uploadUrl = "";
        private RecordPackager recordPackager = null;
        private TaskConfig taskConfig = null;
        private UploadCompleteListener completeListener = null;
        private String lockKey = null;

        public UploadThread(String url, String resourceIdentifier, boolean pIsDelay) {
            uploadUrl = url;

            // Gives TaskConfig the relative path ".UTSystemConfig" followed by this app's package
            // name.
            String persistentDir = ".UTSystemConfig" + File.separator + Yolanda.this.getPackageName();
            taskConfig = new TaskConfig(Yolanda.this, resourceIdentifier, persistentDir);

            ExtraParams lVariables = null;
            // Without delay the packager gets null extra parameters.
            if(pIsDelay){
                lVariables = new ExtraParams();
                lVariables.setDelay(true);
            }

            recordPackager = new RecordPackager(taskConfig, lVariables);

        }

        public void setCompleteListener(UploadCompleteListener uploadCompleteListener){
            completeListener = uploadCompleteListener;
        }

        @Override
        public void run() {

            long start = System.currentTimeMillis();
            // -1 before any result, 1 after an accepted upload, 0 once an upload has been
            // rejected.
            int status = -1;

            PreferenceStore ppc = taskConfig.getPreferenceStore();

            RecordPackager.RecordPackage recordPackage = null;
            // Ends after one minute. A package is rebuilt only after a successful send, so a
            // failed package is retried unchanged.
            while (System.currentTimeMillis() - start <= 60000 && recordPackager!=null) {

                if(recordPackage==null){
                    recordPackage = recordPackager.createPackage(true, collectPendingKeys(taskConfig));
                }

                // No package means nothing is pending, so the loop ends and cleanup runs.
                if (recordPackage==null) {
                    break;
                }

                byte[] data = recordPackage.getData();

                // An empty package is not sent and falls through to the pause like a failure.
                if(data != null && data.length > 0){
                    if (logEnabled) {
                        Log.i("BackgroundUpload", logTag + "UploadSize-->" + data.length);
                        if(recordPackage.getHandlers() != null) {
                            for (String handler : recordPackage.getHandlers()) {
                                Logger.log(Log.VERBOSE, "BackgroundUpload", "Upload:" + handler);
                            }
                        }
                    }

                    // send request to server
                    Map<String, Object> lMap = new HashMap<String, Object>();
                    lMap.put("resources", data);
                    byte[] result = HttpSender.send(2, uploadUrl, lMap);

                    if (result != null && result.length > 0) {
                        String strResult = null;
                        try{
                            // If decoding throws, strResult stays null and is checked as is.
                            strResult = new String(result, 0, result.length, "UTF-8");
                            if (logEnabled) {
                                Log.i("BackgroundUpload", logTag +strResult);
                            }
                        }catch(UnsupportedEncodingException e){
                            e.printStackTrace();
                        }

                        // check response
                        if (ResponseChecker.isSuccess(strResult)) {

                            // These handler keys are the store entries the package covered;
                            // removing them keeps collectPendingKeys from returning them again.
                            List<String> handlers = recordPackage.getHandlers();

                            recordPackager.releasePackage(recordPackage);
                            if (logEnabled) {
                                Log.i("BackgroundUpload", logTag + "ReleaseRecordPackage");
                            }

                            if(ppc != null && handlers != null && handlers.size() > 0){
                                ppc.reload();
                                for (String handler : handlers) {
                                    ppc.remove(handler);
                                }
                                ppc.commit();
                            }

                            // Success skips the pause and does not reset retryInterval, so the
                            // next pass builds a fresh package from the remaining keys at once.
                            status = 1;
                            recordPackage = null;
                            continue;
                        } else {
                            if (status == 1 || status == -1) {
                                status = 0; // 标记第一次上传出错
                            }
                        }
                    }
                }

                // 间隔
                try {
                    sleep(retryInterval);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // 间隔超过2秒后不再重试
                if(retryInterval > 2000){
                    break;
                }
                retryInterval = retryInterval*2;
            }

            if(ppc != null){
                // Clears the store whatever the outcome, so keys that were never sent are dropped
                // as well.
                ppc.clear();
                ppc.commit();
            }


            PreferenceStore commonPreferenceStore = taskConfig.getCommonPreferenceStore();
            if(commonPreferenceStore != null){
                // Writes 0 under ISYRunning in the common store shared across tasks.
                commonPreferenceStore.putLong("ISYRunning", 0l);
                commonPreferenceStore.commit();
                Logger.log(Log.VERBOSE, "BackgroundUpload", "set ISYRunning=0l");

            }


            // Releases the task's resources; this thread does not use taskConfig afterwards.
            taskConfig.release();
            taskConfig = null;

            if(completeListener != null){
                // The listener is the service itself, and lockKey lets it remove exactly the lock
                // this run took.
                completeListener.releaseUploadLock(lockKey);
            }

            // Stops the enclosing service from the upload thread once the work is done.
            stopSelfSafely();
        }
    }

}
