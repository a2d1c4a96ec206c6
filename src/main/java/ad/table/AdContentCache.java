/*
 * Maps ad media records to rows of the ad_content table and back, and prunes them. The three
 * ContentValues builders supply column sets to the inherited BaseDao, fromCursor hands row parsing
 * to CursorMapper, and purgeByAdId runs two independent deletions: first rows whose closetime has
 * passed, together with their cached video files, then rows matching one ad id.
 */
package ad.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

import adsdk.internal.core.data.local.db.dao.BaseDao;
import adsdk.internal.core.data.local.db.dao.ExpiringDao;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdContent;
import app.ads.cursor.CursorMapper;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.cache.VideoCache;

public class AdContentCache extends BaseDao<AdContent> implements ExpiringDao {

    @NonNull
    @Override
    public String getTableName() {
        return "ad_content";
    }

    @NonNull
    @Override
    public ContentValues toValues(AdContent adContent) {
        // Holds every stored column except uuid, which toIdValues supplies on its own.
        ContentValues values = new ContentValues();
        values.put("adid", adContent.getAdId());
        values.put("ad_media_url", adContent.getAdMediaUrl());
        values.put("ad_type", adContent.getAdType());
        values.put("md5", adContent.getMd5());
        values.put("m3u8url", adContent.getM3u8Url());
        values.put("convermd5", adContent.getConvertMd5());
        values.put("converurl", adContent.getConvertUrl());
        values.put("closetime", adContent.getCloseTime());
        values.put("materialbyte", adContent.getFileLength());
        return values;
    }

    @Nullable
    @Override
    public ContentValues toIdValues(AdContent adContent) {
        ContentValues values = new ContentValues();
        // The key values carry only uuid, taken from the entity.
        values.put("uuid", adContent.getUuid());
        return values;
    }

    /**
     * Column order differs from toValues but the set is the same with uuid added.
     */
    @NonNull
    @Override
    public ContentValues toFullValues(AdContent adContent) {
        ContentValues values = new ContentValues();
        values.put("uuid", adContent.getUuid());
        values.put("adid", adContent.getAdId());
        values.put("ad_media_url", adContent.getAdMediaUrl());
        values.put("convermd5", adContent.getConvertMd5());
        values.put("converurl", adContent.getConvertUrl());
        values.put("m3u8url", adContent.getM3u8Url());
        values.put("ad_type", adContent.getAdType());
        values.put("md5", adContent.getMd5());
        values.put("closetime", adContent.getCloseTime());
        values.put("materialbyte", adContent.getFileLength());
        return values;
    }

    @Override
    public AdContent fromCursor(Cursor cursor) {
        return CursorMapper.parseMaterial(cursor);
    }

    @Override
    public void purgeByAdId(long adId) {
        // Drop expired entries and their cached files first
        try {
            // closetime is compared with the current epoch milliseconds, so a row with closetime
            // 999 is selected when the clock reads 1000, while a row whose closetime equals the
            // clock is kept.
            String selection = "closetime < " + System.currentTimeMillis();
            List<AdContent> list = this.queryList(null, selection, null, null);
            // Cached files are removed by each entry's MD5 before the rows themselves are deleted,
            // so every selected row has its file delete requested first.
            for (int i = 0; list.size() > i; i++) {
                VideoCache.deleteAsync(list.get(i).getMd5());
            }
            this.deleteAll(list);
        } catch (Throwable throwable) {
        }

        // This deletion has its own try block, so a failure in the expiry pass above does not stop
        // the rows for adId from being removed; adId is bound as its decimal string, so 42 becomes
        // "42".
        String selection = "adid = ?";
        String[] selectionArgs = new String[]{String.valueOf(adId)};
        try {
            this.deleteWhere(selection, selectionArgs);
        } catch (Throwable throwable) {
        }

    }
}
