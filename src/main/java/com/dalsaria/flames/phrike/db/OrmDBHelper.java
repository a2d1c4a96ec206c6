/*
 * Defines the SQLite schema for the download and message-history tables through ORMLite. The
 * database file is named after the app's package with a .flames suffix and its version is fixed at
 * 1. onCreate builds both tables, and onUpgrade drops them and rebuilds, so all stored rows are
 * lost.
 */
package com.dalsaria.flames.phrike.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dalsaria.flames.phrike.entity.DownloadEntry;
import com.dalsaria.flames.provider.dal.db.model.MessageHistory;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class OrmDBHelper extends OrmLiteSqliteOpenHelper {

    public OrmDBHelper(Context context) {
        super(context, context.getPackageName() + ".flames", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, DownloadEntry.class);
            TableUtils.createTable(connectionSource, MessageHistory.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // Passing true ignores errors for tables that do not exist. Any other error is
            // rethrown unchecked, while onCreate only prints its errors.
            TableUtils.dropTable(connectionSource, DownloadEntry.class, true);
            TableUtils.dropTable(connectionSource, MessageHistory.class, true);
            onCreate(sqLiteDatabase, connectionSource);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }

    }
}
