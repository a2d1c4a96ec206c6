/*
 * Wraps one DownloadEntry, runs its transfer as a DownloadThread on the service's executor and
 * turns the thread's callbacks into messages on the service handler. pause and cancel only set
 * flags on the entry object, which is also given to the thread. start is called once after
 * construction: it writes the connecting state, or resets an entry the database holds as
 * completed, then submits the thread. Messages carry the entry itself, so the handler reads its
 * fields at handling time rather than a snapshot.
 */
package com.dalsaria.flames.phrike.core;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dalsaria.flames.phrike.contract.PhrikeListener;
import com.dalsaria.flames.phrike.db.DBController;
import com.dalsaria.flames.phrike.entity.DownloadEntry;
import com.dalsaria.flames.phrike.entity.DownloadStatus;

import java.io.File;
import java.util.concurrent.ExecutorService;

class DownloadTask implements DownloadThread.DownloadListener {
    private DownloadEntry entry;
    private Handler mHandler;
    private ExecutorService mExecutor;
    private Context context;
    private File destFile;
    private PhrikeListener phrikeListener;

    public DownloadTask(DownloadEntry entry, Handler handler, ExecutorService executor, Context context, PhrikeListener phrikeListener) {
        this.entry = entry;
        mHandler = handler;
        mExecutor = executor;
        // The destination file is fixed at construction from the id and url1.
        destFile = DownloadManager.getInstance().getDownloadFile(entry.id, entry.url1);
        this.context = context;
        this.phrikeListener = phrikeListener;
    }


    public void pause() {
        entry.isPaused = true;
    }

    public void cancel() {
        entry.isCancelled = true;
    }

    public void start() {
        // An entry stored as completed is reset and its record and status are dropped so it
        // downloads afresh; that branch sends no connecting message.
        DownloadStatus findState = DBController.getInstance().findState(entry.id);
        if (findState == DownloadStatus.completed) {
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
        // Clears a pause left from an earlier run so the new thread isn't stopped at once.
        entry.isPaused = false;
        entry.isSupportRange = true;
        try {
            startSingleThreadDownload();
        } catch (Exception e) {
            // Any exception from creating or submitting the thread is printed and dropped, and no
            // message reaches the service then.
            e.printStackTrace();
        }
    }

    private void startSingleThreadDownload() {
        DownloadThread downloadThread = new DownloadThread(context, entry, destFile, this, phrikeListener);
        mExecutor.execute(downloadThread);
    }

    private void notifyUpdate(DownloadEntry entry, int actionCode) {
        Message msg = mHandler.obtainMessage();
        msg.what = actionCode;
        msg.obj = entry;
        mHandler.sendMessage(msg);
    }

    @Override
    public synchronized void onDownloadProgressChanged(int currentLength) {
        if (TickTack.getInstance().needToNotify() && entry.totalLength != 0) {
            if (entry.currentLength > entry.totalLength) {
                entry.currentLength = entry.totalLength;
            }
            entry.progress = (float) entry.currentLength / entry.totalLength * 100;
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

    @Override
    public void onDownloadCancelled() {
        notifyUpdate(entry, 1);
    }

    public DownloadEntry getEntry() {
        return entry;
    }
}
