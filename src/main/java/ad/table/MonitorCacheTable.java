/*
 * Maps monitor records to rows of the monitor_cache table and back through the BaseDao hooks.
 * toValues writes the monitor, placement id, retry count and package name, toIdValues keys by
 * uuid, toFullValues combines both, and fromCursor delegates to CursorMapper.
 */
package ad.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import adsdk.internal.core.data.local.db.dao.BaseDao;
import adsdk.internal.core.data.local.db.dao.PackageEntityDao;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.MonitorCache;
import app.ads.cursor.CursorMapper;

public class MonitorCacheTable extends BaseDao<MonitorCache> implements PackageEntityDao {

    @NonNull
    @Override
    public String getTableName() {
        return "monitor_cache";
    }

    @NonNull
    @Override
    public ContentValues toValues(MonitorCache monitorCache) {
        ContentValues values = new ContentValues();
        values.put("monitor", monitorCache.getMonitor());
        values.put("placement_id", monitorCache.getPlacementId());
        // Nothing in this class increments retry_count; it is written from whatever value the
        // entity holds.
        values.put("retry_count", monitorCache.getRetryCount());
        values.put("package_name", monitorCache.getPackageName());
        return values;
    }

    @Nullable
    @Override
    public ContentValues toIdValues(MonitorCache monitorCache) {
        ContentValues values = new ContentValues();
        // uuid is the only key column and is absent from toValues.
        values.put("uuid", monitorCache.getUuid());
        return values;
    }

    /**
     * Same columns as toValues plus uuid; keep both lists in step when adding a column.
     */
    @NonNull
    @Override
    public ContentValues toFullValues(MonitorCache monitorCache) {
        ContentValues values = new ContentValues();
        values.put("uuid", monitorCache.getUuid());
        values.put("monitor", monitorCache.getMonitor());
        values.put("placement_id", monitorCache.getPlacementId());
        values.put("retry_count", monitorCache.getRetryCount());
        values.put("package_name", monitorCache.getPackageName());
        return values;
    }

    @Override
    public MonitorCache fromCursor(Cursor cursor) {
        // Row reading goes through CursorMapper.parseMonitor, so a new column has to be handled
        // there as well as in the two builders.
        return CursorMapper.parseMonitor(cursor);
    }
}
