package com.dalsaria.flames.phrike.core;

import com.dalsaria.flames.phrike.entity.DownloadEntry;

import java.util.Observable;
import java.util.Observer;

/**
 * Observer of DataChanger: each posted entry reaches notifyUpdate.
 */
public abstract class DataWatcher implements Observer {

    @Override
    public void update(Observable observable, Object data) {
        // Payloads that are not a DownloadEntry, including null, are ignored.
        if (data instanceof DownloadEntry) {
            notifyUpdate((DownloadEntry) data);
        }
    }

    public abstract void notifyUpdate(DownloadEntry entry);
}
