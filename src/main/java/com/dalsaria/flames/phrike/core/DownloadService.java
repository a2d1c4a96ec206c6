/*
 * Runs as an Android service that takes download commands from start intents and keeps two sets:
 * running DownloadTask objects keyed by entry id, capped by the configured maximum, and a queue of
 * entries waiting for a free slot. onStartCommand reads an action code and either one entry or a
 * list, then dispatches to add, pause, resume, cancel, delete, pause-all or recover. Tasks report
 * back through mHandler. Cancel, pause, completion and code 6 free a slot through checkNext, which
 * starts the next waiting entry. Status changes are persisted through DBController and posted to
 * DataChanger; onCreate must run first, as it sets the context and executor and restores stored
 * entries.
 */
package com.dalsaria.flames.phrike.core;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.dalsaria.flames.phrike.config.DownloadConfig;
import com.dalsaria.flames.phrike.db.DBController;
import com.dalsaria.flames.phrike.entity.DownloadEntry;
import com.dalsaria.flames.phrike.entity.DownloadStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 下载请求分发中心，通过Intent分发相应的下载请求<br>
 */
@SuppressLint("NewApi")
public class DownloadService extends Service {
    /**
     * Static; set in onCreate from the application context, copied to DownloadConfig and passed to
     * every task.
     */
    public static Context context;
    /**
     * 单线程的线程池
     */
    private ExecutorService mExecutors;
    /**
     * 正在下载的队列
     */
    private static HashMap<String, DownloadTask> mDownloadingTasks = new HashMap<>();
    private DataChanger mDataChanger;
    private DBController mDBController;
    /**
     * 等待队列，如果正在下载的任务超过配额，则进入该队列等待
     */
    private static LinkedBlockingQueue<DownloadEntry> mWaitingQueue = new LinkedBlockingQueue<>();
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the service, so
     * every report is handled there, one at a time. Codes sent by DownloadTask are 1 cancelled, 2
     * progress, 3 paused, 4 completed and 5 connecting; code 6 is handled like completion.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DownloadEntry entry = (DownloadEntry) msg.obj;
            // a task that pauseAll freed may report after its id has a new task: that one is left alone
            DownloadTask current = mDownloadingTasks.get(entry.id);
            // Uses identity, not equals, so an older entry object with the same id is ignored.
            if (current != null && current.getEntry() != entry) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // Runs the cancel steps again for the reported entry: its file is deleted and
                    // its lengths are reset to 0 before the status is posted.
                    cancelDownload(entry);
                    checkNext(entry);
                    break;
                case 3:
                    // The task is still registered here, so this only sets its pause flag again;
                    // checkNext then drops it from the map.
                    pauseDownload(entry);
                    checkNext(entry);
                    break;
                case 4:
                    checkNext(entry);
                    break;
                case 6:
                    checkNext(entry);
                    break;
                default:
                    break;
            }
            //进度消息中，如果状态已不是正在下载，那么就不再发送消息通知界面
            if (msg.what == 2 && entry.status != DownloadStatus.downloading) {
                return;
            }
            // the connecting notice of a task that has already ended is not posted: its own code posts the end
            if (msg.what == 5 && (entry.status == DownloadStatus.completed || entry.status == DownloadStatus.paused
                    || entry.status == DownloadStatus.cancelled)) {
                return;
            }
            // Codes 1, 3, 4 and 6 reach this post after their slot has been freed.
            mDataChanger.postStatus(entry);
        }


    };

    /**
     * Frees the slot of the given entry and hands one waiting entry to addDownload, which starts
     * it because the count just dropped. Example: with a cap of 2, A and B running and C waiting,
     * B completes; B is removed, C is polled, the size is 1, so C starts.
     */
    private void checkNext(DownloadEntry entry) {
        DownloadTask task = mDownloadingTasks.remove(entry.id);
        // Removal uses equals, so a queued copy of the same entry is also dropped.
        mWaitingQueue.remove(entry);
        if (task != null) {
            task.cancel();
        }

        DownloadEntry ent = mWaitingQueue.poll();
        if (ent != null) {
            addDownload(ent);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding isn't supported; clients reach the service only through start intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        DownloadConfig.context = context;
        // With one thread, downloads run in submission order; any thread submitted while another
        // runs waits in the executor even if the cap allows more tasks.
        mExecutors = Executors.newSingleThreadExecutor();
        mDataChanger = DataChanger.getInstance();
        mDBController = DBController.getInstance();
        // Called last because addDownload may start tasks, which need the executor and controllers
        // set above.
        initializeDownload();
    }

    /**
     * 数据恢复<br/>
     * 加入缓冲表，Map表（以便于其他地方使用时，进行界面恢复操作）<br/>
     * 根据用户配置进行任务的恢复<br/>
     */
    private void initializeDownload() {
        ArrayList<DownloadEntry> entries = mDBController.queryAll();
        if (entries != null) {
            for (DownloadEntry entry : entries) {
                DownloadStatus status = entry.status;
                /*
                  如果app被中途杀掉，下载到一半的任务需要设置为暂停的状态
                 */
                if (status == DownloadStatus.downloading || status == DownloadStatus.connecting || status == DownloadStatus.waiting) {
                    // Both branches store the entry as paused; with recovery enabled it is then
                    // started or queued by addDownload under the usual cap.
                    if (DownloadConfig.getConfig().isRecoverDownloadWhenStart()) {
                        entry.status = DownloadStatus.paused;
                        addDownload(entry);
                    } else {
                        entry.status = DownloadStatus.paused;
                        mDBController.newOrUpdate(entry);
                    }
                }
                // Every stored entry is registered, whatever its status, so the UI can restore it.
                mDataChanger.addToOperatedEntryMap(entry.id, entry);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {//条件判断，根据不同的用户操作，执行不同的操作
        // Both blocks read the same action extra, so an intent carrying a single entry and a list
        // sends that action to doAction and to doAction_all.
        if (intent != null) {
            DownloadEntry entry = (DownloadEntry) intent.getSerializableExtra("key_download_entry");
            int action = intent.getIntExtra("key_download_action", -1);
            doAction(action, entry);
        }
        //用于多任务处理
        if (intent != null) {
            List<DownloadEntry> entries = (List<DownloadEntry>) intent.getSerializableExtra("key_download_all_entry");
            int action = intent.getIntExtra("key_download_action", -1);
            if (entries != null && entries.size() > 0) {
                doAction_all(action, entries);
            }
        }
        // START_STICKY lets the system restart the service after it is killed, possibly with a
        // null intent, which the checks above allow for.
        return START_STICKY;
    }

    /**
     * List actions use their own codes, 7, 8 and 10; any other code does nothing.
     */
    private void doAction_all(int action, List<DownloadEntry> entries) {
        switch (action) {
            case 7://开始列表中的所有任务
                startAll(entries);
                break;
            case 8://取消列表中的所有任务
                cancelAll(entries);
                break;
            case 10://暂停列表中的任务
                for (DownloadEntry entry : entries) {
                    pauseDownload(entry);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A missing action extra gives -1, which matches no case and is ignored.
     */
    private void doAction(int action, DownloadEntry entry) {
        switch (action) {
            case 1:
                addDownload(entry);
                break;
            case 2:
                pauseDownload(entry);
                break;
            case 3:
                resumeDownload(entry);
                break;
            case 4:
                cancelDownload(entry);
                break;
            case 5:
                pauseAll();
                break;
            case 6://恢复所有可恢复的任务
                recoverAll();
                break;
            case 9://取消任务，删除文件
                deleteDownload(entry);
                break;
            default:
                break;
        }
    }

    /**
     * 开始列表中的所有任务
     */
    private void startAll(List<DownloadEntry> entries) {
        if (entries == null) {
            return;
        }
        for (DownloadEntry entry : entries) {
            addDownload(entry);
        }
    }

    /**
     * 批量移除任务
     */
    private void cancelAll(List<DownloadEntry> entries) {
        if (entries == null) {
            return;
        }
        for (DownloadEntry entry : entries) {
            cancelDownload(entry);
        }
    }

    /**
     * Each recoverable entry goes through addDownload, so the cap and the waiting queue apply.
     */
    private void recoverAll() {
        ArrayList<DownloadEntry> entries = mDataChanger.queryAllRecoverableEntries();
        if (entries != null) {
            for (DownloadEntry entry : entries) {
                addDownload(entry);
            }
        }
    }


    /**
     * Drains the waiting queue, marking each entry paused, then sets the pause flag on every
     * running task and clears the map at once, so new adds can start without waiting for those
     * tasks to report.
     */
    private void pauseAll() {//等待列表中的任务都变为暂停状态
        while (mWaitingQueue.iterator().hasNext()) {
            DownloadEntry entry = mWaitingQueue.poll();
            entry.status = DownloadStatus.paused;
            mDataChanger.postStatus(entry);
        }
        for (Map.Entry<String, DownloadTask> next : mDownloadingTasks.entrySet()) {
            next.getValue().pause();
        }
        mDownloadingTasks.clear();
    }

    /**
     * 参与下载的列表，符合下载配额，则动态下载，不符合下载配额，那么进入等待队列
     */
    private void addDownload(DownloadEntry entry) {
        // A completed entry isn't downloaded again; its status is only posted.
        if (entry.status == DownloadStatus.completed) {
            mDataChanger.postStatus(entry);
            return;
        }
        // At the cap: an entry already running is ignored, one already queued only gets its status
        // set to waiting, and a new one is appended, marked waiting, stored and posted. Example:
        // cap 3, three running, entry D arrives and goes to the queue.
        if (mDownloadingTasks.size() >= DownloadConfig.getConfig().getMaxDownloadTasks()) {
            for (DownloadTask task : mDownloadingTasks.values()) {
                if (task.getEntry().equals(entry)) {
                    return;
                }
            }
            if (mWaitingQueue.contains(entry)) {
                if (entry.status != DownloadStatus.waiting) {
                    entry.status = DownloadStatus.waiting;
                    DBController.getInstance().newOrUpdate(entry);
                    mDataChanger.postStatus(entry);
                }

            } else {
                mWaitingQueue.offer(entry);
                entry.status = DownloadStatus.waiting;
                DBController.getInstance().newOrUpdate(entry);
                mDataChanger.postStatus(entry);
            }

        } else {
            // Below the cap; startDownload still refuses an id that already has a task.
            startDownload(entry);
        }
    }

    /**
     * 用户操作之一：继续下载
     */
    private void resumeDownload(DownloadEntry entry) {
        addDownload(entry);
    }


    /**
     * 用户操作之一：取消下载
     */
    private void cancelDownload(DownloadEntry entry) {
        // The file is deleted first, whether the entry is running, waiting or neither.
        deleteDownloadFile(entry.id);
        DownloadTask task = mDownloadingTasks.get(entry.id);
        if (task != null) {
            task.cancel();
            // The task's entry may be a different object from the passed one, as one read from an
            // intent, so both are marked cancelled.
            if (task.getEntry() != null) {
                task.getEntry().status = DownloadStatus.cancelled;
            }

        } else {
            mWaitingQueue.remove(entry);
        }
        entry.status = DownloadStatus.cancelled;
        entry.currentLength = 0;
        entry.totalLength = 0;
        mDataChanger.postStatus(entry);
        // The cancelled status is posted before DataChanger drops it.
        mDataChanger.removeStatus(entry);
    }

    /**
     * 用户操作之一：取消下载并删除文件
     */
    private void deleteDownload(DownloadEntry entry) {
        DownloadTask task = mDownloadingTasks.get(entry.id);
        if (task != null) {
            // Cancel only sets a flag; the task stays in the map until it reports through
            // mHandler.
            task.cancel();
        } else {
            mWaitingQueue.remove(entry);
        }
        deleteDownloadFile(entry.id);
        // No status is posted here; DataChanger removes the entry itself.
        DataChanger.getInstance().deleteDownloadEntry(entry.id);
    }


    /**
     * 用户操作之一：暂停下载
     */
    private void pauseDownload(DownloadEntry entry) {
        DownloadTask task = mDownloadingTasks.get(entry.id);
        if (task != null) {
            // Only the flag is set; the paused status and the freed slot follow when the task
            // reports code 3.
            task.pause();
        } else {
            if (entry.status == DownloadStatus.completed) {
                entry.status = DownloadStatus.completed;
                mDataChanger.postStatus(entry);
            } else {
                // a waiting entry leaves the queue, so checkNext doesn't start it
                mWaitingQueue.remove(entry);
                entry.status = DownloadStatus.paused;
                DBController.getInstance().newOrUpdate(entry);
                mDataChanger.postStatus(entry);
            }
        }
    }

    /**
     * 开始正真的下载
     */
    private synchronized void startDownload(DownloadEntry entry) {
        if (mDownloadingTasks == null) {
            return;
        }
        if (entry == null) {
            return;
        }
        // Allows one task per id.
        if (mDownloadingTasks.containsKey(entry.id)) {
            return;
        }
        DownloadTask task = new DownloadTask(entry, mHandler, mExecutors, context, mDataChanger.getPhrikeListener());
        task.start();
        mDownloadingTasks.put(entry.id, task);
    }

    /**
     * 删除下载的文件，先判断文件是否存在
     */
    private void deleteDownloadFile(String id) {
        // A null or absent file is skipped; the result of delete is not checked.
        File file = DownloadConfig.getConfig().getDownloadFile(id);
        if (file != null && file.exists()) {
            file.delete();
        }
    }
}
