/*
 * Stand-in for the usertrack statistics SDK's TaskConfig (the SDK is not served by any registry):
 * the storage of one resource identifier. Each record is a file named by its key in
 * files/<persistentDir>/<resourceIdentifier>/; the preference store "ut_<resourceIdentifier>"
 * lists the keys waiting for upload, and "ut_common" holds the SDK's shared flags.
 */
package com.taobao.statistic.core;

import android.content.Context;

import com.taobao.statistic.core.storage.PreferenceStore;

import java.io.File;

public class TaskConfig {
    private PreferenceStore preferenceStore;
    private PreferenceStore commonPreferenceStore;
    private final File recordDir;

    public TaskConfig(Context context, String resourceIdentifier, String persistentDir) {
        preferenceStore = new PreferenceStore(context.getSharedPreferences("ut_" + resourceIdentifier, Context.MODE_PRIVATE));
        commonPreferenceStore = new PreferenceStore(context.getSharedPreferences("ut_common", Context.MODE_PRIVATE));
        recordDir = new File(context.getFilesDir(), persistentDir + File.separator + resourceIdentifier);
    }

    public PreferenceStore getPreferenceStore() {
        return preferenceStore;
    }

    public PreferenceStore getCommonPreferenceStore() {
        return commonPreferenceStore;
    }

    public File getRecordDir() {
        return recordDir;
    }

    /** After release the stores are gone. */
    public void release() {
        preferenceStore = null;
        commonPreferenceStore = null;
    }
}
