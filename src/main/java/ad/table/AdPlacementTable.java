/*
 * Maps AdPlacement objects to and from rows of the ad_placement table, and finds the placements
 * that may be shown for an ad position. Writes go through insert or insertAll, which refresh each
 * placement's scope package name first; queryByPosition joins freq_control on that column. Cursor
 * rows become placements through CursorMapper.parseAdRecord. Deletes match on placement_id, and
 * deleteByIds runs all of its deletes in one executeInTransaction task.
 */
package ad.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.provider.bll.entry.AdPosition;

import java.util.ArrayList;
import java.util.List;

import app.ads.cursor.CursorMapper;
import adsdk.internal.core.data.local.db.dao.AdDao;
import adsdk.internal.core.data.local.db.dao.BaseDao;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdPlacement;
import app.device.Clock;
import app.device.CollectionUtils;
import adsdk.internal.core.common.func.Task;

public class AdPlacementTable extends BaseDao<AdPlacement> implements AdDao {

    @NonNull
    @Override
    public String getTableName() {
        return "ad_placement";
    }

    @NonNull
    @Override
    public ContentValues toValues(AdPlacement placement) {
        ContentValues values = new ContentValues();
        values.put("adid", placement.getAdId());
        values.put("freq_scope", placement.getFreqScope());
        values.put("p_time", placement.getPTime());
        values.put("from_package_name", placement.getFromPackageName());
        values.put("scope_package_name", placement.getScopePackageName());
        values.put("ad_key", placement.getAdkey());
        // The app_icon_switch column holds getPriority().
        values.put("app_icon_switch", placement.getPriority());
        values.put("ad_sign", placement.getAdSign());
        values.put("time_stamp", placement.getTimeStamp());
        return values;
    }

    @Nullable
    @Override
    public ContentValues toIdValues(AdPlacement placement) {
        ContentValues values = new ContentValues();
        // placement_id is the only key column.
        values.put("placement_id", placement.getPlacementId());
        return values;
    }

    @NonNull
    @Override
    public ContentValues toFullValues(AdPlacement placement) {
        ContentValues values = new ContentValues();
        values.put("placement_id", placement.getPlacementId());
        values.put("adid", placement.getAdId());
        values.put("freq_scope", placement.getFreqScope());
        values.put("p_time", placement.getPTime());
        values.put("from_package_name", placement.getFromPackageName());
        values.put("scope_package_name", placement.getScopePackageName());
        values.put("ad_key", placement.getAdkey());
        values.put("app_icon_switch", placement.getPriority());
        values.put("ad_sign", placement.getAdSign());
        values.put("time_stamp", placement.getTimeStamp());
        return values;
    }

    @Override
    public AdPlacement fromCursor(Cursor cursor) {
        return readPlacement(cursor);
    }

    /**
     * A null id deletes nothing and returns 0 without touching the database; otherwise
     * deleteWhere's result for that id is returned.
     */
    public int deleteByPlacementId(@Nullable Long placementId) throws Throwable {
        if (placementId != null) {
            return deleteWhere("placement_id = ? ", new String[]{String.valueOf(placementId)});
        }
        return 0;
    }

    @Override
    public void insert(AdPlacement placement) throws Throwable {
        // Runs before super.insert, so the scope package name is refreshed when the row is
        // written.
        placement.updateScopePackageName();
        super.insert(placement);
    }

    @Override
    public void insertAll(List entityCollection) throws Throwable {
        // The raw list is cast to AdPlacement elements; any other element type throws
        // ClassCastException in this loop, before super.insertAll is reached.
        List<AdPlacement> list = entityCollection;
        for (AdPlacement placement : list) {
            placement.updateScopePackageName();
        }
        super.insertAll(entityCollection);
    }

    public AdPlacement readPlacement(Cursor cursor) {
        return CursorMapper.parseAdRecord(cursor);
    }

    /**
     * 获取指定广告位对应的所有广告位信息
     *
     * @param adPositionEntry 广告位类型
     * @return 指定广告位对应的所有广告位信息
     */
    @Override
    @Nullable
    public List<AdPlacement> queryByPosition(AdPosition adPositionEntry) throws Throwable {
        // A null position returns null rather than an empty list, so callers must handle both.
        if (adPositionEntry == null) {
            return null;
        }

        // Both values are taken once, so every placeholder sees the same instant. Example: with
        // daily_freq 3 and daily_freq_time equal to this day start, a daily_freq_count of 2 passes
        // the daily branch and 3 fails it, while a daily_freq_time from an earlier day passes at
        // any count.
        String todayStartTimeMillis = String.valueOf(Clock.getDayStartTime());
        String currentTimeMillis = String.valueOf(System.currentTimeMillis());

        // Bind order: position id, this app's package name, now twice for the open_date/close_date
        // window, day start twice for the daily counter, then now for time_stamp. A row passes
        // only if its ad is open now and a freq_control row exists for the same adid and scope. It
        // must also meet one of three tests: the scope is 'UNLIMITED'; the daily cap is positive
        // and today's count is under it or the counter is from an earlier day or null; or the
        // total cap is positive and the total count is under it. Its time_stamp must be null or
        // before now.
        Cursor cursor = rawQuery("select ap.* \n"
                + "from ad_placement as ap \n"
                + "left join advertisement as ad\n"
                + "on\n"
                + "    ap.adid = ad.adid\n"
                + "left join freq_control as fc\n"
                + "on \n"
                + "        ap.adid = fc.adid \n"
                + "    and \n"
                + "        ap.scope_package_name = fc.scope_package_name\n"
                + "where \n"
                + "        ad.ad_position = ?\n"
                + "    and \n"
                + "        fc.adid is not null\n"
                + "    and \n"
                + "        ap.from_package_name = ?\n"
                + "    and \n"
                + "        (\n"
                + "            ? >= ad.open_date\n"
                + "            and\n"
                + "            ? <= ad.close_date\n"
                + "        ) \n"
                + "    and\n"
                + "        (\n"
                + "            fc.scope_package_name = 'UNLIMITED' \n"
                + "            or\n"
                + "                (\n"
                + "                    fc.daily_freq > 0 \n"
                + "                    and\n"
                + "                     (\n"
                + "                        (fc.daily_freq_time = ? and (fc.daily_freq_count is null or  fc.daily_freq_count < fc.daily_freq))\n"
                + "                        or\n"
                + "                        (fc.daily_freq_time is null or fc.daily_freq_time < ?)\n"
                + "                     )\n"
                + "                )\n"
                + "            or\n"
                + "                (fc.total_freq > 0 and (fc.total_freq_count is null or  fc.total_freq_count < fc.total_freq))\n"
                + "        )\n"
                + "    and\n"
                + "        (\n"
                + "            ? > ap.time_stamp\n"
                + "            or\n"
                + "            ap.time_stamp is null\n"
                + "        ) \n"
                + "order by ap.p_time desc", new String[]{String.valueOf(adPositionEntry.getId()),
                DalsariaAdManager.getInstance().getPackageName(),
                currentTimeMillis,
                currentTimeMillis,
                todayStartTimeMillis,
                todayStartTimeMillis,
                currentTimeMillis});

        // Rows arrive newest p_time first; no matches give an empty list, and the finally block
        // closes the cursor even if parsing throws.
        if (cursor != null) {
            try {
                List<AdPlacement> tmpList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    tmpList.add(CursorMapper.parseAdRecord(cursor));
                }
                return tmpList;
            } finally {
                CursorMapper.closeCursor(cursor);
            }
        }
        CursorMapper.closeCursor(cursor);
        // A null cursor from rawQuery yields null.
        return null;
    }

    @Override
    public int deleteByIds(@Nullable final Long[] placementIds) throws Throwable {
        // A null or empty array, as CollectionUtils.isEmpty judges it, returns 0 without opening a
        // transaction.
        if (CollectionUtils.isEmpty(placementIds)) {
            return 0;
        }

        // The counts are summed, and null entries add 0. Example: ids {5, null, 7}, where only 5
        // matches one row, return 1.
        return executeInTransaction(new Task<Integer>() {
            @Override
            public Integer execute() throws Throwable {
                int count = 0;
                for (Long placementId : placementIds) {
                    count += deleteByPlacementId(placementId);
                }
                return count;
            }
        });
    }
}
