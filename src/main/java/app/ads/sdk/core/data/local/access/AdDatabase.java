package app.ads.sdk.core.data.local.access;

import android.database.sqlite.SQLiteDatabase;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

import ad.database.AdDatabaseHelper;
import ad.database.ExternalDatabaseContext;

/**
 * Holds one writable SQLite database for the ad data, opened through AdDatabaseHelper on an
 * ExternalDatabaseContext.
 */
public final class AdDatabase {

    public static AdDatabase instance;

    /**
     * Creates the instance lazily on first call; synchronized, so two threads racing here share
     * one instance and database handle.
     */
    public static synchronized AdDatabase getInstance() {
        if (instance == null) {
            instance = new AdDatabase();
        }
        return instance;
    }

    public SQLiteDatabase database;

    /**
     * Opening happens in the constructor, so the ad manager must already have an application
     * context before the first getInstance call.
     */
    public AdDatabase() {
        database = (new AdDatabaseHelper(new ExternalDatabaseContext(
                DalsariaAdManager.getInstance().getApplicationContext()))).getWritableDatabase();
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }
}
