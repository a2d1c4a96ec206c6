/*
 * Maps TransmitRequest objects to and from rows of the transmit_request table, keyed by uuid. Each
 * request holds a shown ad's key, placement, timing, retry count, frequency settings and result
 * URL. Unlike the other tables here, it overrides createTable and builds the table through
 * AdDatabaseHelper on the shared AdDatabase. clearAll removes rows whose close_date has passed,
 * and rows are read back through CursorMapper.parseReport.
 */
package ad.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

import ad.database.AdDatabaseHelper;
import app.ads.cursor.CursorMapper;
import app.ads.sdk.core.data.local.access.AdDatabase;
import adsdk.internal.core.data.local.db.dao.BaseDao;
import adsdk.internal.core.data.local.db.dao.ClearableDao;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.TransmitRequest;

public class TransmitRequestTable extends BaseDao<TransmitRequest> implements ClearableDao {

    @NonNull
    @Override
    public String getTableName() {
        return "transmit_request";
    }

    @NonNull
    @Override
    public ContentValues toValues(TransmitRequest adInfoEntry) {
        // Seventeen columns, every one except uuid; toFullValues is this list with uuid first, so
        // the two must change together.
        ContentValues values = new ContentValues();
        values.put("ad_key", adInfoEntry.getAdKey());
        values.put("app_version", adInfoEntry.getAppVersion());
        values.put("display_time", adInfoEntry.getDisplayTime());
        values.put("duration", adInfoEntry.getDuration());
        values.put("placement_id", adInfoEntry.getPlacementId());
        values.put("retry_count", adInfoEntry.getRetryCount());
        values.put("package_name", adInfoEntry.getPackageName());
        values.put("is_triggered", adInfoEntry.getTriggered());
        values.put("result_url", adInfoEntry.getResultUrl());
        values.put("close_date", adInfoEntry.getCloseDate());
        values.put("ad_from", adInfoEntry.getAdFrom());
        // freq_type, daily_freq and total_freq are stored on the request row itself, apart from
        // the freq_control table.
        values.put("freq_type", adInfoEntry.getFreqType());
        values.put("daily_freq", adInfoEntry.getDailyFreq());
        values.put("total_freq", adInfoEntry.getTotalFreq());
        values.put("ad_position", adInfoEntry.getAdPosition());
        values.put("ad_sign", adInfoEntry.getAdSign());
        values.put("ad_id", adInfoEntry.getAdId());
        return values;
    }

    @Nullable
    @Override
    public ContentValues toIdValues(TransmitRequest adInfoEntry) {
        ContentValues values = new ContentValues();
        // uuid is the only key column.
        values.put("uuid", adInfoEntry.getUuid());
        return values;
    }

    @NonNull
    @Override
    public ContentValues toFullValues(TransmitRequest adInfoEntry) {
        ContentValues values = new ContentValues();
        values.put("uuid", adInfoEntry.getUuid());
        values.put("ad_key", adInfoEntry.getAdKey());
        values.put("app_version", adInfoEntry.getAppVersion());
        values.put("display_time", adInfoEntry.getDisplayTime());
        values.put("duration", adInfoEntry.getDuration());
        values.put("placement_id", adInfoEntry.getPlacementId());
        values.put("retry_count", adInfoEntry.getRetryCount());
        values.put("package_name", adInfoEntry.getPackageName());
        values.put("is_triggered", adInfoEntry.getTriggered());
        values.put("result_url", adInfoEntry.getResultUrl());
        values.put("close_date", adInfoEntry.getCloseDate());
        values.put("ad_from", adInfoEntry.getAdFrom());
        values.put("freq_type", adInfoEntry.getFreqType());
        values.put("daily_freq", adInfoEntry.getDailyFreq());
        values.put("total_freq", adInfoEntry.getTotalFreq());
        values.put("ad_position", adInfoEntry.getAdPosition());
        values.put("ad_sign", adInfoEntry.getAdSign());
        values.put("ad_id", adInfoEntry.getAdId());
        return values;
    }

    @Override
    public TransmitRequest fromCursor(Cursor cursor) {
        return readRequest(cursor);
    }

    public TransmitRequest readRequest(Cursor cursor) {
        return CursorMapper.parseReport(cursor);
    }

    @Override
    public void createTable() throws Throwable {
        // Creation goes through AdDatabaseHelper.createTransmitRequestTable, using the application
        // context from DalsariaAdManager and the database from AdDatabase, so both getInstance
        // calls must return usable instances. Any failure propagates to the caller.
        new AdDatabaseHelper(DalsariaAdManager.getInstance().getApplicationContext())
                .createTransmitRequestTable(AdDatabase.getInstance().getDatabase());
    }

    @Override
    public void clearAll() {
        // deleting expired data
        String where = "close_date < " + System.currentTimeMillis();
        // clearAll removes only rows whose close_date (getCloseDate) is before now in epoch
        // milliseconds, not the whole table. Failures are ignored.
        try {
            // The cutoff is appended as a number literal, so no bind arguments are passed.
            // Example: at now = 5000, a row with close_date 4999 is deleted and one with 5000 is
            // kept.
            deleteWhere(where, null);
        } catch (Throwable ignored) {
        }
    }
}
