/*
 * Singleton Observable that keeps the latest DownloadEntry per id in insertion order and
 * broadcasts each posted entry to its observers. Removal drops the entry from memory and also
 * deletes its database row. It also holds the one PhrikeListener chosen at registration.
 */
package com.dalsaria.flames.phrike.core;

import com.dalsaria.flames.phrike.contract.PhrikeListener;
import com.dalsaria.flames.phrike.db.DBController;
import com.dalsaria.flames.phrike.entity.DownloadEntry;
import com.dalsaria.flames.phrike.entity.DownloadStatus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Observable;

public class DataChanger extends Observable{
    private static DataChanger mInstance;

    private LinkedHashMap<String, DownloadEntry> mOperatedEntries;

    private DataChanger(){
        mOperatedEntries = new LinkedHashMap<>();
    }

    public static synchronized DataChanger getInstance(){
        if(mInstance == null){
            mInstance = new DataChanger();
        }
        return mInstance;
    }

    public void postStatus(DownloadEntry entry){
        if(entry == null){
            return;
        }
        // A repeated id replaces the value but keeps the id's original position in the map.
        mOperatedEntries.put(entry.id, entry);
        // Observable delivers notifyObservers only when the changed flag is set, so without this
        // observers would get nothing.
        setChanged();
        notifyObservers(entry);
    }
    public void removeStatus(DownloadEntry entry){
        mOperatedEntries.remove(entry.id);
        DBController.getInstance().delete(entry);
    }

    /**
     * Returns null, not an empty list, when no stored entry is paused, so callers must check for
     * null.
     */
    public ArrayList<DownloadEntry> queryAllRecoverableEntries() {
        ArrayList<DownloadEntry> entries = null;
        for(Map.Entry<String, DownloadEntry> entryEntry : mOperatedEntries.entrySet()){
            if(entryEntry.getValue().status == DownloadStatus.paused){
                if(entries == null){
                    entries = new ArrayList<>();
                }
                entries.add(entryEntry.getValue());
            }
        }
        return entries;
    }

    public void addToOperatedEntryMap(String id, DownloadEntry entry) {
        mOperatedEntries.put(id, entry);
    }

    public void deleteDownloadEntry(String id) {
        mOperatedEntries.remove(id);
        DBController.getInstance().deleteById(id);
    }

    private PhrikeListener phrikeListener;

    public PhrikeListener getPhrikeListener() {
        return phrikeListener;
    }

    public void setPhrikeListener(
            PhrikeListener phrikeListener) {
        this.phrikeListener = phrikeListener;
    }
}
