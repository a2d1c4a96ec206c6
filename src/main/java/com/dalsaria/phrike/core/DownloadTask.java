/*
 * Drives one entry's download. The constructor resolves the destination file through
 * DownloadManager, start records the state and submits a single DownloadThread to the shared
 * executor, and the thread reports back through the DownloadListener callbacks. Each callback
 * becomes a Handler message whose what code names the event: 5 connecting, 2 progress, 4
 * completed, 3 paused, 1 cancelled. The entry travels as obj. pause and cancel only set flags on
 * the entry that the thread also holds.
 */
package com.dalsaria.phrike.core;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dalsaria.phrike.contract.PhrikeListener;
import com.dalsaria.phrike.db.DBController;
import com.dalsaria.phrike.entity.DownloadEntry;
import com.dalsaria.phrike.entity.DownloadStatus;

import java.io.File;
import java.util.concurrent.ExecutorService;

class DownloadTask implements DownloadThread.DownloadListener {
    private DownloadEntry entry;
    private ExecutorService mExecutor;
    private File destFile;
    private Handler mHandler;
    private Context context;
    private PhrikeListener phrikeListener;

    public DownloadTask(DownloadEntry entry, Handler handler, ExecutorService executor, Context context, PhrikeListener listener) {
        this.entry = entry;
        this.mHandler = handler;
        this.mExecutor = executor;
        // Runs in the constructor, so DownloadManager must already be registered or checkRegister
        // throws here.
        destFile = DownloadManager.getInstance().getDownloadFile(entry.id, entry.url1);
        this.context = context;
        phrikeListener =listener;
    }

    public void pause() {
        entry.isPaused = true;
    }

    public void cancel() {
        entry.isCancelled = true;
    }

    public void start() {
        // If the database already marks the entry completed, it is reset and its row and
        // DataChanger status removed, so it downloads from scratch without a connecting message.
        // Otherwise it is saved as connecting and code 5 is sent. Both paths then start the
        // thread.
        if ((DBController.getInstance().findState(entry.id) == DownloadStatus.completed )){
            entry.reset();
            DBController.getInstance().delete(entry);
            DataChanger.getInstance().removeStatus(entry);
        } else {
            entry.status = DownloadStatus.connecting;
            DBController.getInstance().newOrUpdate(entry);

            notifyUpdate(entry, 5);
        }
        startDownload();
    }

    private void startDownload() {
        entry.isPaused = false;
        entry.isSupportRange = true;
        try {
            // Only exceptions thrown while submitting are caught here, such as a rejection from a
            // shut-down executor, and they are just printed.
            startSingleThreadDownload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startSingleThreadDownload() {
        DownloadThread thread = new DownloadThread(context, entry, destFile, this, phrikeListener);
        mExecutor.execute(thread);
    }

    private void notifyUpdate(DownloadEntry entry, int what) {
        Message message = mHandler.obtainMessage();
        message.what = what;
        message.obj = entry;
        mHandler.sendMessage(message);
    }

    @Override
    public synchronized void onDownloadProgressChanged(int currentLength) {
        // TickTack limits how often progress is sent and saved. Progress comes from the entry's
        // own fields, e.g. 2,500 of 10,000 bytes gives 25.0. Clamping keeps it at or below 100,
        // and a zero total is skipped because the size is not yet known.
        if (TickTack.getInstance().needToNotify()) {
            if (entry.totalLength == 0) return;
            if (entry.currentLength > entry.totalLength) {
                entry.currentLength = entry.totalLength;
            }
            entry.progress = ((float)entry.currentLength / entry.totalLength * 100);
            notifyUpdate(entry, 2);
            DBController.getInstance().newOrUpdate(entry);
        }
    }

    @Override
    public synchronized void onDownloadCompleted() {
        notifyUpdate(entry, 4);
    }

    @Override
    public synchronized void onDownloadPaused() {
        notifyUpdate(entry, 3);
    }

    /**
     * Unlike the other callbacks this one is not synchronized; it only posts code 1.
     */
    @Override
    public void onDownloadCancelled() {
        notifyUpdate(entry, 1);
    }

    public DownloadEntry getEntry(){return entry;}
}
