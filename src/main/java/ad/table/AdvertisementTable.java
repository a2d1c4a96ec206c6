/*
 * Maps Advertisement objects to and from rows of the advertisement table, and removes ads whose
 * close date has passed. toValues and toFullValues differ only in the adid key, which toIdValues
 * supplies alone. Cursor rows are read back through CursorMapper.parseAdInfo.
 * AdPlacementTable.queryByPosition filters on the ad_position, open_date and close_date columns
 * written here.
 */
package ad.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import app.ads.cursor.CursorMapper;
import adsdk.internal.core.data.local.db.dao.BaseDao;
import adsdk.internal.core.data.local.db.dao.FlushableDao;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.Advertisement;

public class AdvertisementTable extends BaseDao<Advertisement> implements FlushableDao {

    @NonNull
    @Override
    public String getTableName() {
        return "advertisement";
    }

    @NonNull
    @Override
    public ContentValues toValues(Advertisement advertisement) {
        // Every column except adid; toFullValues repeats this list with adid first, so a new
        // column belongs in both.
        ContentValues values = new ContentValues();
        values.put("ad_type", advertisement.getAdType());
        values.put("clickable", advertisement.getClickable());
        values.put("click_params", advertisement.getClickParams());
        values.put("is_fullscreen", advertisement.getFullscreen());
        values.put("open_date", advertisement.getOpenDate());
        values.put("close_date", advertisement.getCloseDate());
        values.put("seconds", advertisement.getSeconds());
        values.put("settlement", advertisement.getSettlement());
        values.put("skip_time", advertisement.getSkipTime());
        values.put("is_show_ad", advertisement.getShowAd());
        values.put("url", advertisement.getUrl());
        values.put("ad_position", advertisement.getAdPosition());
        values.put("ad_from", advertisement.getAdFrom());
        return values;
    }

    @Nullable
    @Override
    public ContentValues toIdValues(Advertisement advertisement) {
        ContentValues values = new ContentValues();
        // adid is the only key column.
        values.put("adid", advertisement.getAdId());
        return values;
    }

    @NonNull
    @Override
    public ContentValues toFullValues(Advertisement advertisement) {
        ContentValues values = new ContentValues();
        values.put("adid", advertisement.getAdId());
        values.put("ad_type", advertisement.getAdType());
        values.put("clickable", advertisement.getClickable());
        values.put("click_params", advertisement.getClickParams());
        values.put("is_fullscreen", advertisement.getFullscreen());
        values.put("open_date", advertisement.getOpenDate());
        values.put("close_date", advertisement.getCloseDate());
        values.put("seconds", advertisement.getSeconds());
        values.put("settlement", advertisement.getSettlement());
        values.put("skip_time", advertisement.getSkipTime());
        values.put("is_show_ad", advertisement.getShowAd());
        values.put("url", advertisement.getUrl());
        values.put("ad_position", advertisement.getAdPosition());
        values.put("ad_from", advertisement.getAdFrom());
        return values;
    }

    @Override
    public Advertisement fromCursor(Cursor cursor) {
        return readAdvertisement(cursor);
    }

    public Advertisement readAdvertisement(Cursor cursor) {
        return CursorMapper.parseAdInfo(cursor);
    }

    @Override
    public void flush() {
        // delete the expired ad records
        String where = "close_date < " + System.currentTimeMillis();
        // The cutoff is appended as a number literal, so no bind arguments are passed. Example: at
        // now = 5000, a row with close_date 4999 is removed and one with 5000 stays. Any failure
        // is swallowed, so flush never throws and callers cannot tell whether rows were removed.
        try {
            deleteWhere(where, null);
        } catch (Throwable ignored) {
        }
    }
}
