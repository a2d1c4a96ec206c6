/*
 * Maps FreqControl objects to and from rows of the freq_control table.
 * AdPlacementTable.queryByPosition joins this table to decide whether a placement is still under
 * its daily or total cap. Rows are keyed by the pair of adid and scope package name. Inserts go
 * through insertWithScope so the scope name is refreshed first, and removeByKey drops every row of
 * an ad.
 */
package ad.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import app.ads.cursor.CursorMapper;
import adsdk.internal.core.data.local.db.dao.BaseDao;
import adsdk.internal.core.data.local.db.dao.KeyedDao;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.FreqControl;

public class FreqControlTable extends BaseDao<FreqControl> implements KeyedDao {

    @NonNull
    @Override
    public String getTableName() {
        return "freq_control";
    }

    @Nullable
    @Override
    public ContentValues toIdValues(FreqControl freqControl) {
        // The key is composite: adid and scope_package_name together pick one row.
        ContentValues values = new ContentValues();
        values.put("adid", freqControl.getAdId());
        values.put("scope_package_name", freqControl.getScopePackageName());
        return values;
    }

    @NonNull
    @Override
    public ContentValues toValues(FreqControl freqControl) {
        // Only the caps and freq_scope; the counters daily_freq_count, daily_freq_time and
        // total_freq_count appear only in toFullValues.
        ContentValues values = new ContentValues();
        values.put("daily_freq", freqControl.getDailyFreq());
        values.put("freq_scope", freqControl.getFreqScope());
        values.put("total_freq", freqControl.getTotalFreq());
        return values;
    }

    @NonNull
    @Override
    public ContentValues toFullValues(FreqControl freqControl) {
        ContentValues values = new ContentValues();
        values.put("adid", freqControl.getAdId());
        values.put("scope_package_name", freqControl.getScopePackageName());
        values.put("daily_freq", freqControl.getDailyFreq());
        values.put("daily_freq_count", freqControl.getDailyFreqCount());
        values.put("daily_freq_time", freqControl.getDailyFreqTime());
        values.put("freq_scope", freqControl.getFreqScope());
        values.put("total_freq", freqControl.getTotalFreq());
        values.put("total_freq_count", freqControl.getTotalFreqCount());
        return values;
    }

    @Override
    public FreqControl fromCursor(Cursor cursor) {
        return CursorMapper.parseFrequencyCap(cursor);
    }

    @Override
    public void insert(FreqControl freqControl) throws Throwable {
        // Every insert goes through insertWithScope, so the scope name is always refreshed before the
        // row is written.
        insertWithScope(freqControl);
    }

    // refreshes the scope package name before the row is stored
    public void insertWithScope(FreqControl freqControl) throws Throwable {
        freqControl.updateScopePackageName();
        // Calls super.insert, not insert, because insert here routes back to this method and would
        // recurse.
        super.insert(freqControl);
    }

    @Override
    public void removeByKey(Long adid) {
        try {
            // Matches on adid alone, so rows for every scope package name of that ad are removed;
            // failures are ignored.
            deleteWhere("adid = ?", new String[]{String.valueOf(adid)});
        } catch (Throwable ignored) {
        }
    }

}
