/*
 * Maps Schedule objects to and from rows of the push_app table, keyed by apid. Each row records an
 * app package, its md5 and the start and end of its time window. Rows are read back through
 * CursorMapper.parseAppPackage.
 */
package ad.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import app.ads.cursor.CursorMapper;
import adsdk.internal.core.data.local.db.dao.BaseDao;
import adsdk.internal.core.data.local.db.dao.PackageScopedDao;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.Schedule;

/**
 * Stores Schedule rows in "push_app". Any edit here must stay in step with
 * CursorMapper.parseAppPackage.
 */
public class PushAppTable extends BaseDao<Schedule> implements PackageScopedDao {
    @NonNull
    @Override
    public String getTableName() {
        return "push_app";
    }

    @NonNull
    @Override
    public ContentValues toValues(Schedule schedule) {
        ContentValues values = new ContentValues();
        values.put("app_package", schedule.getPackageName());
        values.put("app_md5", schedule.getMd5());
        // Start and end times go to opendate and closedate, spelled without the underscore used by
        // the advertisement table's open_date and close_date.
        values.put("opendate", schedule.getStartTime());
        values.put("closedate", schedule.getEndTime());
        return values;
    }

    @Nullable
    @Override
    public ContentValues toIdValues(Schedule schedule) {
        ContentValues values = new ContentValues();
        // "apid" is the only key column, filled from getAppId(). toValues leaves it out, so an
        // update through toValues never changes it.
        values.put("apid", schedule.getAppId());
        return values;
    }

    @NonNull
    @Override
    public ContentValues toFullValues(Schedule schedule) {
        ContentValues values = new ContentValues();
        // The same columns as toValues with apid added first, so a new column belongs in both
        // lists.
        values.put("apid", schedule.getAppId());
        values.put("app_package", schedule.getPackageName());
        values.put("app_md5", schedule.getMd5());
        values.put("opendate", schedule.getStartTime());
        values.put("closedate", schedule.getEndTime());
        return values;
    }

    @Override
    public Schedule fromCursor(Cursor cursor) {
        return CursorMapper.parseAppPackage(cursor);
    }
}
