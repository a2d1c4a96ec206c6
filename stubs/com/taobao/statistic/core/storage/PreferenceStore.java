/*
 * Stand-in for the usertrack statistics SDK's PreferenceStore (the SDK is not served by any
 * registry): SharedPreferences read as a snapshot (reload) and written in batches (commit).
 */
package com.taobao.statistic.core.storage;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class PreferenceStore {
    private final SharedPreferences preferences;
    private HashMap<String, ?> values;
    private SharedPreferences.Editor editor;

    public PreferenceStore(SharedPreferences preferences) {
        this.preferences = preferences;
        reload();
    }

    public void reload() {
        values = new HashMap<>(preferences.getAll());
    }

    public Map<String, ?> getAll() {
        return values;
    }

    public void remove(String key) {
        editor().remove(key);
    }

    public void clear() {
        editor().clear();
    }

    public void putLong(String key, long value) {
        editor().putLong(key, value);
    }

    public void commit() {
        if (editor != null) {
            editor.commit();
            editor = null;
        }
        reload();
    }

    private SharedPreferences.Editor editor() {
        if (editor == null) {
            editor = preferences.edit();
        }
        return editor;
    }
}
