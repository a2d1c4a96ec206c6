/*
 * Maps Monitor objects, which hold click and view URLs for an ad and placement, to and from rows
 * of the monitor table, keyed by uuid. Both delete methods clear every row for an ad id or a
 * placement id and swallow any failure, so callers get neither a count nor an exception. Rows are
 * read back through CursorMapper.parseClickRecord.
 */
package ad.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import app.ads.cursor.CursorMapper;
import adsdk.internal.core.data.local.db.dao.BaseDao;
import adsdk.internal.core.data.local.db.dao.LongIdDao;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.Monitor;

public class MonitorTable extends BaseDao<Monitor> implements LongIdDao {

    @NonNull
    @Override
    public String getTableName() {
        return "monitor";
    }

    @NonNull
    @Override
    public ContentValues toValues(Monitor monitor) {
        // Everything except uuid; toFullValues is this list with uuid added first.
        ContentValues values = new ContentValues();
        values.put("placement_id", monitor.getPlacementId());
        values.put("ad_id", monitor.getAdId());
        values.put("click_url", monitor.getClickUrl());
        values.put("view_url", monitor.getViewUrl());
        return values;
    }

    @Nullable
    @Override
    public ContentValues toIdValues(Monitor monitor) {
        ContentValues values = new ContentValues();
        // uuid is the only key column.
        values.put("uuid", monitor.getUuid());
        return values;
    }

    @NonNull
    @Override
    public ContentValues toFullValues(Monitor monitor) {
        ContentValues values = new ContentValues();
        values.put("uuid", monitor.getUuid());
        values.put("placement_id", monitor.getPlacementId());
        values.put("ad_id", monitor.getAdId());
        values.put("click_url", monitor.getClickUrl());
        values.put("view_url", monitor.getViewUrl());
        return values;
    }

    @Override
    public void deleteByAdId(long adId) {
        try {
            // The id is bound as a string parameter; every row of that ad is removed, whatever its
            // placement.
            deleteWhere("ad_id = ?", new String[]{String.valueOf(adId)});
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void deleteByPlacementId(long placementId) {
        try {
            // Removes every row of that placement; a failure leaves the rows and is not reported.
            deleteWhere("placement_id = ?", new String[]{String.valueOf(placementId)});
        } catch (Throwable ignored) {
        }
    }

    @Override
    public Monitor fromCursor(Cursor cursor) {
        return CursorMapper.parseClickRecord(cursor);
    }
}
