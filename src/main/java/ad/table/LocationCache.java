/*
 * Maps location records, held as Metrics entities, to rows of the location table and back. Only
 * latitude and longitude are written, id serves as the key column, and row parsing is handed to
 * CursorMapper.
 */
package ad.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import adsdk.internal.core.data.local.db.dao.BaseDao;
import adsdk.internal.core.data.local.db.dao.StoredRecordDao;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.Metrics;
import app.ads.cursor.CursorMapper;

public class LocationCache extends BaseDao<Metrics> implements StoredRecordDao {

    @NonNull
    @Override
    public String getTableName() {
        return "location";
    }

    @NonNull
    @Override
    public ContentValues toValues(Metrics entity) {
        ContentValues values = new ContentValues();
        values.put("location_lat", entity.getLatitude());
        values.put("location_lng", entity.getLongitude());
        return values;
    }

    @Nullable
    @Override
    public ContentValues toIdValues(Metrics entity) {
        ContentValues values = new ContentValues();
        // The key values hold only id, which neither toValues nor toFullValues writes.
        values.put("id", entity.getId());
        return values;
    }

    @NonNull
    @Override
    public ContentValues toFullValues(Metrics entity) {
        // toFullValues produces the same two columns as toValues, so a full write adds no key
        // column.
        ContentValues values = new ContentValues();
        values.put("location_lat", entity.getLatitude());
        values.put("location_lng", entity.getLongitude());
        return values;
    }

    @Override
    public Metrics fromCursor(Cursor cursor) {
        return CursorMapper.parseLocation(cursor);
    }
}
