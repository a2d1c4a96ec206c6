/*
 * Defines and maintains the SQLite schema of the ad store: nine tables for transmit requests, ads,
 * placements, content, frequency counters, monitor URLs and their retry cache, app icons and
 * pushed apps. SQLiteOpenHelper calls onCreate on a first open and onUpgrade when the stored
 * version is below VERSION. onUpgrade drops every table and rebuilds it, so any version bump
 * discards all stored rows. Each create method prefixes buildCreateTableSql to a column list and
 * runs it through execSql. freq_control alone closes its list with a composite key from
 * buildPrimaryKeyConstraint.
 */
package ad.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;

public class AdDatabaseHelper extends SQLiteOpenHelper
{
    /**
     * Raising this value makes the next open of an existing database run onUpgrade, which wipes
     * and recreates every table.
     */
    private static final int VERSION = 11;

    public AdDatabaseHelper(Context context)
    {
        super(context, ".D1C593128F43E2D009A968D7C663F774", null, VERSION);
    }

    /**
     * Unlike the other create methods this one is public; because of IF NOT EXISTS, calling it
     * when the table already exists does nothing. Columns declared "long" get NUMERIC affinity
     * under SQLite's type-name rules, and those declared "integer" get INTEGER affinity; whole
     * numbers are stored as integers either way.
     */
    public void createTransmitRequestTable(SQLiteDatabase db) throws Throwable
    {
        String sql = buildCreateTableSql( "transmit_request") + "\n(\n"
                + "uuid text PRIMARY KEY NOT NULL, \n"
                + "placement_id long, \n"
                + "display_time long, \n"
                + "duration integer, \n"
                + "ad_from integer, \n"
                + "freq_type integer, \n"
                + "daily_freq integer, \n"
                + "total_freq integer, \n"
                + "ad_position integer, \n"
                + "retry_count integer, \n"
                + "ad_id long, \n"
                + "ad_key text, \n"
                + "app_version text, \n"
                + "package_name text, \n"
                + "ad_sign text, \n"
                + "is_triggered integer, \n"
                + "close_date long, \n"
                + "result_url text \n"
                + ")";
        execSql(db,sql);
    }

    /**
     * placement_id is the key, so there is one row per placement; inserts that leave
     * scope_package_name or ad_key null are rejected.
     */
    private void createAdPlacementTable(SQLiteDatabase db) throws Throwable
    {
        String sql = buildCreateTableSql( "ad_placement") + "\n(\n"
                + "placement_id long PRIMARY KEY NOT NULL, \n"
                + "adid long, \n"
                + "from_package_name text, \n"
                + "freq_scope integer, \n"
                + "p_time long, \n"
                + "time_stamp long, \n"
                + "scope_package_name text NOT NULL, \n"
                + "ad_sign text , \n"
                + "app_icon_switch integer, \n"
                + "ad_key text NOT NULL \n"
                + ")";
        execSql(db,sql);
    }

    /**
     * adid here is a plain column with no declared foreign key, so content rows are not removed
     * along with their advertisement row.
     */
    private void createAdContentTable(SQLiteDatabase db) throws Throwable
    {
        String sql =
                buildCreateTableSql( "ad_content") + "\n(\n"
                + "uuid text PRIMARY KEY NOT NULL, \n"
                + "adid long, \n"
                + "ad_media_url text, \n"
                + "md5 text, \n"
                + "file_md5 text, \n"
                + "materialbyte integer, \n"
                + "convermd5 text, \n"
                + "closetime long, \n"
                + "converurl text, \n"
                + "m3u8url text, \n"
                + "ad_type integer"+"\n"
                + ")";
        execSql(db,sql);
    }

    /**
     * The key over (adid, scope_package_name) keeps one counter row per ad per scope. The
     * constraint text comes right after the comma that ends the last column line, for example "
     * CONSTRAINT adid_scope_package_name_pk PRIMARY KEY (adid, scope_package_name)\n".
     */
    private void createFreqControlTable(SQLiteDatabase db) throws Throwable
    {
        String sql = buildCreateTableSql( "freq_control") + "\n(\n"
                + "adid long NOT NULL, \n"
                + "scope_package_name text NOT NULL, \n"
                + "freq_scope integer, \n"
                + "daily_freq integer, \n"
                + "daily_freq_count integer, \n"
                + "daily_freq_time long, \n"
                + "total_freq integer, \n"
                + "total_freq_count integer, \n"
                + buildPrimaryKeyConstraint( "adid", "scope_package_name")
                + ")";
        execSql(db,sql);
    }

    private void createAppIconTable(SQLiteDatabase db) throws Throwable {
        String sql = buildCreateTableSql( "app_icon") + "\n(\n"
                + "from_package_name text PRIMARY KEY NOT NULL, \n"
                + "app_icon_url text, \n"
                + "app_icon_md5 text\n"
                + ")";
        execSql(db,sql);
    }

    private void createMonitorTable(SQLiteDatabase db) throws Throwable
    {
        String sql = buildCreateTableSql( "monitor") + "\n(\n"
                + "uuid text PRIMARY KEY NOT NULL, \n"
                + "placement_id long, \n"
                + "ad_id long, \n"
                + "click_url text, \n"
                + "view_url text\n"
                + ")";
        execSql(db,sql);
    }

    private void createPushAppTable(SQLiteDatabase db) throws Throwable
    {
        String sql = buildCreateTableSql( "push_app") +
                "\n(\n"
                + "apid integer PRIMARY KEY NOT NULL, \n"
                + "app_package text, \n"
                + "app_md5 text, \n"
                + "opendate long, \n"
                + "closedate long \n"
                + ")";
        execSql(db,sql);
    }

    private void createAdvertisementTable(SQLiteDatabase db) throws Throwable {
        String sql = buildCreateTableSql( "advertisement") + "\n(\n"
                + "adid long PRIMARY KEY, \n"
                + "ad_type integer, \n"
                + "settlement text, \n"
                + "seconds integer, \n"
                + "open_date long, \n"
                + "close_date long, \n"
                + "clickable integer, \n"
                + "click_params text, \n"
                + "is_fullscreen integer, \n"
                + "is_show_ad integer, \n"
                + "ad_from integer, \n"
                + "skip_time long, \n"
                + "url text, \n"
                + "ad_position integer\n"
                + ")";
        execSql(db,sql);
    }

    private void createMonitorCacheTable(SQLiteDatabase db) throws Throwable
    {
        String sql = buildCreateTableSql( "monitor_cache") + "\n(\n"
                + "uuid text PRIMARY KEY NOT NULL, \n"
                + "placement_id long, \n"
                + "monitor text, \n"
                + "retry_count integer, \n"
                + "package_name text\n"
                + ")";
        execSql(db,sql);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Any failure stops the remaining creates and fails the open, so no version is stored and
        // the next open creates the tables again.
        try
        {
            createTransmitRequestTable(db);
            createAdvertisementTable(db);
            createAdPlacementTable(db);
            createAdContentTable(db);
            createFreqControlTable(db);
            createMonitorCacheTable(db);
            createMonitorTable(db);
            createAppIconTable(db);
            createPushAppTable(db);
        } catch (Throwable e)
        {
            // The create methods declare Throwable, so the error is wrapped in the unchecked
            // SQLiteException to leave onCreate, which cannot throw checked exceptions.
            throw new SQLiteException("creating the ad tables", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // The first failing drop skips the rest, and the error is swallowed; since onCreate uses
        // IF NOT EXISTS, any table still present keeps its old columns.
        try
        {
            execSql(db,"DROP TABLE IF EXISTS ad_placement");
            execSql(db,"DROP TABLE IF EXISTS advertisement");
            execSql(db,"DROP TABLE IF EXISTS ad_content");
            execSql(db,"DROP TABLE IF EXISTS freq_control");
            execSql(db,"DROP TABLE IF EXISTS monitor");
            execSql(db,"DROP TABLE IF EXISTS monitor_cache");
            execSql(db,"DROP TABLE IF EXISTS transmit_request");
            execSql(db,"DROP TABLE IF EXISTS app_icon");
            execSql(db,"DROP TABLE IF EXISTS push_app");
        } catch (Throwable ignored)
        {
        }
        // The tables are rebuilt with the current schema whatever oldVersion was.
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

    /**
     * All statements pass through here, so any SQLException from execSQL reaches the create or
     * drop method that issued it.
     */
    private void execSql(SQLiteDatabase db, String sql) throws Throwable
    {
        db.execSQL(sql);
    }
    private String buildCreateTableSql(String tableName)
    {
        return "CREATE TABLE IF NOT EXISTS " + tableName;
    }

    /**
     * Joins the names with '_' for the constraint name and ", " for the column list. For ("a",
     * "b") it returns " CONSTRAINT a_b_pk PRIMARY KEY (a, b)\n"; for ("a") it returns " CONSTRAINT
     * a_pk PRIMARY KEY (a)\n".
     */
    private String buildPrimaryKeyConstraint(@NonNull String... names) throws Throwable
    {
        StringBuilder constraintName = new StringBuilder();
        StringBuilder columns = new StringBuilder();
        boolean isFirst = true;
        for (String name : names)
        {
            // Only names after the first get a separator, so neither string starts with '_' or ",
            // ".
            if (isFirst)
            {
                isFirst = false;
            }
            else
            {
                constraintName.append('_');
                columns.append(", ");
            }
            constraintName.append(name);
            columns.append(name);
        }
        return " CONSTRAINT " + constraintName.toString() + "_pk PRIMARY KEY (" + columns.toString() + ")" + '\n';
    }
}
