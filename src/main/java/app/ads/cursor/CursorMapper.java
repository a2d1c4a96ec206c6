/*
 * Maps the current row of an Android Cursor onto ad-related model objects, with one static parser
 * per entity, plus helpers for closing cursors, deleting the database file and making random ids.
 * Every parser first returns null for a null or empty cursor, then looks up each column by name
 * and copies only the columns it finds. A missing column leaves the model's field untouched, while
 * a SQL NULL is stored as an explicit null. Several parsers also return null when a key column
 * (uuid, id, apid or from_package_name) is absent or NULL. No parser moves the cursor, so the
 * caller chooses the row, and closeCursor is the null-tolerant way to release the cursor
 * afterwards.
 */
package app.ads.cursor;

import android.database.Cursor;
import android.support.annotation.Nullable;

import java.io.File;
import java.util.UUID;

import app.net.error.ApiException;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdPlacement;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.Advertisement;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AppInfo;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.FreqControl;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.Metrics;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.Monitor;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.MonitorCache;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdContent;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.Schedule;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.TransmitRequest;
import app.ads.sdk.core.data.local.access.AdDatabase;

/**
 * 数据库类的实体映射.
 */

public final class CursorMapper {

    /**
     * @param cursor cursor
     * @return location
     */
    @Nullable
    public static Metrics parseLocation(@Nullable Cursor cursor) {
        // getCount only proves the result set has rows; it does not show that the cursor sits on
        // one. A cursor still before its first row passes this test, and the reads below would
        // then throw.
        if (null == cursor || cursor.getCount() <= 0) {
            return null;
        }

        {
            // id serves only as an existence gate. The row is rejected when the column is absent
            // or NULL, yet its value is never copied into Metrics.
            int id_idx = cursor.getColumnIndex("id");
            if (-1 == id_idx || cursor.isNull(id_idx)) {
                return null;
            }
        }

        // The object is built only after the gate, so a rejected row allocates nothing.
        Metrics out = new Metrics();

        int location_lat_idx = cursor.getColumnIndex("location_lat");
        if (-1 != location_lat_idx) {
            // The null branch makes the conditional a boxed Double, so a NULL latitude becomes
            // null rather than 0.0. If the column is absent, setLatitude is not called at all and
            // the Metrics default stays.
            out.setLatitude(cursor.isNull(location_lat_idx) ? null : cursor.getDouble(location_lat_idx));
        }

        int location_lng_idx = cursor.getColumnIndex("location_lng");
        if (-1 != location_lng_idx) {
            // Latitude and longitude are read independently, so a row can yield one coordinate
            // without the other.
            out.setLongitude(cursor.isNull(location_lng_idx) ? null : cursor.getDouble(location_lng_idx));
        }
        return out;
    }

    /**
     * @param cursor
     * @return icon info
     */
    @Nullable
    public static AppInfo parseAppIcon(@Nullable Cursor cursor) {
        if (null == cursor || cursor.getCount() <= 0) {
            return null;
        }

        {
            // The package name is the gate for this row. Without it the icon fields below are not
            // read and the caller gets null.
            int from_package_name_idx = cursor.getColumnIndex("from_package_name");
            if (-1 == from_package_name_idx || cursor.isNull(from_package_name_idx)) {
                return null;
            }
        }

        AppInfo out = new AppInfo();

        // The index is looked up again because the earlier one is scoped to the block above. The
        // -1 and isNull checks here always pass, since the gate has already excluded both cases,
        // so getString is always taken.
        int from_package_name_idx = cursor.getColumnIndex("from_package_name");
        if (-1 != from_package_name_idx) {
            out.setPackageName(cursor.isNull(from_package_name_idx) ? null : cursor.getString(from_package_name_idx));
        }

        // The icon url and md5 are optional and independent, so an AppInfo may carry a url with no
        // md5 or the reverse.
        int app_icon_url_idx = cursor.getColumnIndex("app_icon_url");
        if (-1 != app_icon_url_idx) {
            out.setIconUrl(cursor.isNull(app_icon_url_idx) ? null : cursor.getString(app_icon_url_idx));
        }

        int app_icon_md5_idx = cursor.getColumnIndex("app_icon_md5");
        if (-1 != app_icon_md5_idx) {
            out.setIconMd5(cursor.isNull(app_icon_md5_idx) ? null : cursor.getString(app_icon_md5_idx));
        }
        return out;
    }

    /**
     * @param cursor
     * @return adrecord
     */
    @Nullable
    public static AdPlacement parseAdRecord(@Nullable Cursor cursor) {
        // No key column is required here, so any non-empty cursor yields an AdPlacement, even one
        // whose fields all keep their defaults because none of the listed columns exists.
        if (null == cursor || cursor.getCount() <= 0) {
            return null;
        }

        AdPlacement out = new AdPlacement();
        int from_package_name_idx = cursor.getColumnIndex("from_package_name");
        if (-1 != from_package_name_idx) {
            out.setFromPackageName(cursor.isNull(from_package_name_idx) ? null : cursor.getString(from_package_name_idx));
        }

        int adid_idx = cursor.getColumnIndex("adid");
        if (-1 != adid_idx) {
            // adid is read as a long and boxed, so a NULL id reaches setAdId as null rather than
            // 0.
            out.setAdId(cursor.isNull(adid_idx) ? null : cursor.getLong(adid_idx));
        }

        int freq_scope_idx = cursor.getColumnIndex("freq_scope");
        if (-1 != freq_scope_idx) {
            out.setFreqScope(cursor.isNull(freq_scope_idx) ? null : cursor.getInt(freq_scope_idx));
        }

        int p_time_idx = cursor.getColumnIndex("p_time");
        if (-1 != p_time_idx) {
            // p_time is copied as a raw long; this mapper applies no unit conversion or range
            // check.
            out.setPTime(cursor.isNull(p_time_idx) ? null : cursor.getLong(p_time_idx));
        }

        int placement_id_idx = cursor.getColumnIndex("placement_id");
        if (-1 != placement_id_idx) {
            out.setPlacementId(cursor.isNull(placement_id_idx) ? null : cursor.getLong(placement_id_idx));
        }

        int scope_package_name_idx = cursor.getColumnIndex("scope_package_name");
        if (-1 != scope_package_name_idx) {
            out.setScopePackageName(cursor.isNull(scope_package_name_idx) ? null : cursor.getString(scope_package_name_idx));
        }

        int ad_key_idx = cursor.getColumnIndex("ad_key");
        if (-1 != ad_key_idx) {
            // ad_key, app_icon_switch and ad_sign are read without the isNull test used for the
            // other columns. A NULL in these columns therefore goes straight to getString or
            // getInt instead of being mapped to null by this code.
            out.setAdkey(cursor.getString(ad_key_idx));
        }
        int app_icon_switch_idx = cursor.getColumnIndex("app_icon_switch");
        if (-1 != app_icon_switch_idx) {
            // The app_icon_switch column feeds setPriority. getInt returns a primitive int, so
            // this line never passes null to the setter.
            out.setPriority(cursor.getInt(app_icon_switch_idx));
        }

        int ad_sign_idx = cursor.getColumnIndex("ad_sign");
        if (-1 != ad_sign_idx) {
            out.setAdSign(cursor.getString(ad_sign_idx));
        }

        return out;
    }

    /**
     * @param cursor cursor
     * @return material info
     */
    @Nullable
    public static AdContent parseMaterial(@Nullable Cursor cursor) {
        if (null == cursor || cursor.getCount() <= 0) {
            return null;
        }
        // uuid is the gate for material rows: an absent or NULL uuid makes the whole row count as
        // missing.
        int uuid_idx = cursor.getColumnIndex("uuid");
        if (-1 == uuid_idx
                || cursor.isNull(uuid_idx)) {
            return null;
        }

        AdContent out = new AdContent();

        // No isNull check is needed here because the gate above has already rejected a NULL uuid.
        out.setUuid(cursor.getString(uuid_idx));

        int adid_idx = cursor.getColumnIndex("adid");
        if (-1 != adid_idx) {
            out.setAdId(cursor.isNull(adid_idx) ? null : cursor.getLong(adid_idx));
        }

        int ad_media_url_idx = cursor.getColumnIndex("ad_media_url");
        if (-1 != ad_media_url_idx) {
            out.setAdMediaUrl(cursor.isNull(ad_media_url_idx) ? null : cursor.getString(ad_media_url_idx));
        }

        int closetime_idx = cursor.getColumnIndex("closetime");
        if (-1 != closetime_idx) {
            // closetime is copied as a raw long into the close time, with no conversion.
            out.setCloseTime(cursor.isNull(closetime_idx) ? null : cursor.getLong(closetime_idx));
        }

        int m3u8url_idx = cursor.getColumnIndex("m3u8url");
        if (-1 != m3u8url_idx) {
            out.setM3u8Url(cursor.isNull(m3u8url_idx) ? null : cursor.getString(m3u8url_idx));
        }

        int converurl_idx = cursor.getColumnIndex("converurl");
        if (-1 != converurl_idx) {
            out.setConvertUrl(cursor.isNull(converurl_idx) ? null : cursor.getString(converurl_idx));
        }

        int convermd5_idx = cursor.getColumnIndex("convermd5");
        if (-1 != convermd5_idx) {
            out.setConvertMd5(cursor.isNull(convermd5_idx) ? null : cursor.getString(convermd5_idx));
        }

        int ad_type_idx = cursor.getColumnIndex("ad_type");
        if (-1 != ad_type_idx) {
            // ad_type is boxed, so a NULL type reaches the model as null and stays distinct from a
            // stored 0.
            out.setAdType(cursor.isNull(ad_type_idx) ? null : cursor.getInt(ad_type_idx));
        }

        int md5_idx = cursor.getColumnIndex("md5");
        if (-1 != md5_idx) {
            out.setMd5(cursor.isNull(md5_idx) ? null : cursor.getString(md5_idx));
        }
        // md5 and file_md5 are separate columns copied into separate fields; nothing here compares
        // them with each other.
        int file_md5_idx = cursor.getColumnIndex("file_md5");
        if (-1 != file_md5_idx) {
            out.setFileMd5(cursor.isNull(file_md5_idx) ? null : cursor.getString(file_md5_idx));
        }

        int materialbyte_idx = cursor.getColumnIndex("materialbyte");
        if (-1 != materialbyte_idx) {
            // materialbyte is read with getInt, so the file length is carried in 32 bits.
            out.setFileLength(cursor.isNull(materialbyte_idx) ? null : cursor.getInt(materialbyte_idx));
        }

        return out;
    }

    /**
     * @param cursor
     * @return click struct
     */
    @Nullable
    public static Monitor parseClickRecord(@Nullable Cursor cursor) {
        if (null == cursor || cursor.getCount() <= 0) {
            return null;
        }

        // As in the other uuid-gated parsers, a missing or NULL uuid yields null before any
        // Monitor is created.
        int uuid_idx = cursor.getColumnIndex("uuid");
        if (-1 == uuid_idx
                || cursor.isNull(uuid_idx)) {
            return null;
        }

        Monitor out = new Monitor();

        out.setUuid(cursor.getString(uuid_idx));

        int click_url_idx = cursor.getColumnIndex("click_url");
        if (-1 != click_url_idx) {
            // click_url and view_url are both optional, so a Monitor may hold either, both or
            // neither.
            out.setClickUrl(cursor.isNull(click_url_idx) ? null : cursor.getString(click_url_idx));
        }

        int placement_id_idx = cursor.getColumnIndex("placement_id");
        if (-1 != placement_id_idx) {
            out.setPlacementId(cursor.isNull(placement_id_idx) ? null : cursor.getLong(placement_id_idx));
        }

        int ad_id_idx = cursor.getColumnIndex("ad_id");
        if (-1 != ad_id_idx) {
            // This parser looks up ad_id, while parseMaterial, parseAdRecord and parseFrequencyCap
            // look up adid. Each must therefore run against a table that uses its own spelling, or
            // the id silently stays unset.
            out.setAdId(cursor.isNull(ad_id_idx) ? null : cursor.getLong(ad_id_idx));
        }

        int view_url_idx = cursor.getColumnIndex("view_url");
        if (-1 != view_url_idx) {
            out.setViewUrl(cursor.isNull(view_url_idx) ? null : cursor.getString(view_url_idx));
        }
        return out;
    }

    /**
     * @param cursor
     * @return app package
     */
    @Nullable
    public static Schedule parseAppPackage(@Nullable Cursor cursor) {
        if (null == cursor || cursor.getCount() <= 0) {
            return null;
        }
        // Schedule is allocated before the apid gate, so a rejected row simply discards it; the
        // gate alone decides whether null is returned.
        Schedule out = new Schedule();
        {
            int apid_idx = cursor.getColumnIndex("apid");
            if (-1 == apid_idx || cursor.isNull(apid_idx)) {
                return null;
            }
            // The ternary always takes the getInt branch, because the gate has just returned for a
            // NULL apid.
            out.setAppId(cursor.isNull(apid_idx) ? null : cursor.getInt(apid_idx));
        }

        int app_package_idx = cursor.getColumnIndex("app_package");
        if (-1 != app_package_idx) {
            out.setPackageName(cursor.isNull(app_package_idx) ? null : cursor.getString(app_package_idx));
        }
        int app_md5_idx = cursor.getColumnIndex("app_md5");
        if (-1 != app_md5_idx) {
            out.setMd5(cursor.isNull(app_md5_idx) ? null : cursor.getString(app_md5_idx));
        }
        int opendate_idx = cursor.getColumnIndex("opendate");
        if (-1 != opendate_idx) {
            // opendate maps to the start time and closedate to the end time, both as raw longs.
            // This code does not check that start precedes end.
            out.setStartTime(cursor.isNull(opendate_idx) ? null : cursor.getLong(opendate_idx));
        }
        int closedate_idx = cursor.getColumnIndex("closedate");
        if (-1 != closedate_idx) {
            out.setEndTime(cursor.isNull(closedate_idx) ? null : cursor.getLong(closedate_idx));
        }
        return out;
    }

    /**
     * @param cursor
     * @return frequencycap
     */
    @Nullable
    public static FreqControl parseFrequencyCap(@Nullable Cursor cursor) {
        // Like parseAdRecord, this has no key gate, so a non-empty cursor always returns a
        // FreqControl.
        if (null == cursor || cursor.getCount() <= 0) {
            return null;
        }

        FreqControl out = new FreqControl();

        int scope_package_name_idx = cursor.getColumnIndex("scope_package_name");
        if (-1 != scope_package_name_idx) {
            out.setScopePackageName(cursor.isNull(scope_package_name_idx) ? null : cursor.getString(scope_package_name_idx));
        }

        int adid_idx = cursor.getColumnIndex("adid");
        if (-1 != adid_idx) {
            out.setAdId(cursor.isNull(adid_idx) ? null : cursor.getLong(adid_idx));
        }

        int daily_freq_idx = cursor.getColumnIndex("daily_freq");
        if (-1 != daily_freq_idx) {
            // Each frequency value and its _count partner are copied exactly as stored. Nothing
            // here compares them, or resets the daily figures by daily_freq_time; that logic lies
            // outside this mapper.
            out.setDailyFreq(cursor.isNull(daily_freq_idx) ? null : cursor.getInt(daily_freq_idx));
        }

        int daily_freq_count_idx = cursor.getColumnIndex("daily_freq_count");
        if (-1 != daily_freq_count_idx) {
            out.setDailyFreqCount(cursor.isNull(daily_freq_count_idx) ? null : cursor.getInt(daily_freq_count_idx));
        }

        int daily_freq_time_idx = cursor.getColumnIndex("daily_freq_time");
        if (-1 != daily_freq_time_idx) {
            out.setDailyFreqTime(cursor.isNull(daily_freq_time_idx) ? null : cursor.getLong(daily_freq_time_idx));
        }

        int freq_scope_idx = cursor.getColumnIndex("freq_scope");
        if (-1 != freq_scope_idx) {
            out.setFreqScope(cursor.isNull(freq_scope_idx) ? null : cursor.getInt(freq_scope_idx));
        }

        int total_freq_idx = cursor.getColumnIndex("total_freq");
        if (-1 != total_freq_idx) {
            out.setTotalFreq(cursor.isNull(total_freq_idx) ? null : cursor.getInt(total_freq_idx));
        }

        int total_freq_count_idx = cursor.getColumnIndex("total_freq_count");
        if (-1 != total_freq_count_idx) {
            out.setTotalFreqCount(cursor.isNull(total_freq_count_idx) ? null : cursor.getInt(total_freq_count_idx));
        }

        return out;
    }

    /**
     * @param cursor
     * @return transformation
     */
    @Nullable
    public static TransmitRequest parseReport(@Nullable Cursor cursor) {
        if (null == cursor || cursor.getCount() <= 0) {
            return null;
        }

        {
            // The uuid index lives only inside this block, which makes the gate self-contained;
            // the lookup is repeated below for the actual copy.
            int uuid_idx = cursor.getColumnIndex("uuid");
            if (-1 == uuid_idx || cursor.isNull(uuid_idx)) {
                return null;
            }
        }

        TransmitRequest out = new TransmitRequest();

        int uuid_idx = cursor.getColumnIndex("uuid");
        if (-1 != uuid_idx) {
            // After the gate, this -1 test always passes and the value is never NULL, so getString
            // is called without the isNull guard.
            out.setUuid(cursor.getString(uuid_idx));
        }
        int ad_key_idx = cursor.getColumnIndex("ad_key");
        if (-1 != ad_key_idx) {
            out.setAdKey(cursor.isNull(ad_key_idx) ? null : cursor.getString(ad_key_idx));
        }

        int is_triggered_idx = cursor.getColumnIndex("is_triggered");
        if (-1 != is_triggered_idx) {
            // is_triggered is kept as a boxed Integer rather than a boolean, so NULL, 0 and other
            // values stay distinguishable.
            out.setTriggered(cursor.isNull(is_triggered_idx) ? null : cursor.getInt(is_triggered_idx));
        }

        int app_version_idx = cursor.getColumnIndex("app_version");
        if (-1 != app_version_idx) {
            out.setAppVersion(cursor.isNull(app_version_idx) ? null : cursor.getString(app_version_idx));
        }

        int display_time_idx = cursor.getColumnIndex("display_time");
        if (-1 != display_time_idx) {
            // display_time is read as a long and duration as an int; both are copied unchanged.
            out.setDisplayTime(cursor.isNull(display_time_idx) ? null : cursor.getLong(display_time_idx));
        }

        int duration_idx = cursor.getColumnIndex("duration");
        if (-1 != duration_idx) {
            out.setDuration(cursor.isNull(duration_idx) ? null : cursor.getInt(duration_idx));
        }

        int placement_id_idx = cursor.getColumnIndex("placement_id");
        if (-1 != placement_id_idx) {
            out.setPlacementId(cursor.isNull(placement_id_idx) ? null : cursor.getLong(placement_id_idx));
        }

        int retry_count_idx = cursor.getColumnIndex("retry_count");
        if (-1 != retry_count_idx) {
            // retry_count is copied as stored and is not altered by parsing.
            out.setRetryCount(cursor.isNull(retry_count_idx) ? null : cursor.getInt(retry_count_idx));
        }

        int package_name_idx = cursor.getColumnIndex("package_name");
        if (-1 != package_name_idx) {
            out.setPackageName(cursor.isNull(package_name_idx) ? null : cursor.getString(package_name_idx));
        }

        int result_url_idx = cursor.getColumnIndex("result_url");
        if (-1 != result_url_idx) {
            out.setResultUrl(cursor.isNull(result_url_idx) ? null : cursor.getString(result_url_idx));
        }

        int close_date_idx = cursor.getColumnIndex("close_date");
        if (-1 != close_date_idx) {
            out.setCloseDate(cursor.isNull(close_date_idx) ? null : cursor.getLong(close_date_idx));
        }

        int ad_from_idx = cursor.getColumnIndex("ad_from");
        if (-1 != ad_from_idx) {
            out.setAdFrom(cursor.isNull(ad_from_idx) ? null : cursor.getInt(ad_from_idx));
        }

        int freq_type_idx = cursor.getColumnIndex("freq_type");
        if (-1 != freq_type_idx) {
            out.setFreqType(cursor.isNull(freq_type_idx) ? null : cursor.getInt(freq_type_idx));
        }

        int daily_freq_idx = cursor.getColumnIndex("daily_freq");
        if (-1 != daily_freq_idx) {
            out.setDailyFreq(cursor.isNull(daily_freq_idx) ? null : cursor.getInt(daily_freq_idx));
        }

        int total_freq_idx = cursor.getColumnIndex("total_freq");
        if (-1 != total_freq_idx) {
            out.setTotalFreq(cursor.isNull(total_freq_idx) ? null : cursor.getInt(total_freq_idx));
        }

        int ad_position_idx = cursor.getColumnIndex("ad_position");
        if (-1 != ad_position_idx) {
            out.setAdPosition(cursor.isNull(ad_position_idx) ? null : cursor.getInt(ad_position_idx));
        }

        int ad_id_idx = cursor.getColumnIndex("ad_id");
        if (-1 != ad_id_idx) {
            out.setAdId(cursor.isNull(ad_id_idx) ? null : cursor.getLong(ad_id_idx));
        }

        int ad_sign_idx = cursor.getColumnIndex("ad_sign");
        if (-1 != ad_sign_idx) {
            // Unlike parseAdRecord, this parser guards ad_sign with isNull, so a NULL signature is
            // set as an explicit null.
            out.setAdSign(cursor.isNull(ad_sign_idx) ? null : cursor.getString(ad_sign_idx));
        }
        return out;
    }

    /**
     * @param cursor cursor
     */
    public static void closeCursor(Cursor cursor) {
        // Any Throwable from isClosed or close is swallowed, Errors included. This lets the method
        // run in a finally block without replacing an exception already being thrown.
        try {
            // The null check and the isClosed check make repeated calls harmless: a second call on
            // the same cursor does nothing.
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Throwable e) {
        }
    }

    /**
     *
     * @param cursor cursor
     * @return instance
     */
    @Nullable
    public static Advertisement parseAdInfo(@Nullable Cursor cursor) {
        // No key column is required, so a non-empty cursor always yields an Advertisement, even if
        // every listed column is absent.
        if (null == cursor || cursor.getCount() <= 0) {
            return null;
        }

        Advertisement out = new Advertisement();
        int adid_idx = cursor.getColumnIndex("adid");
        if (-1 != adid_idx) {
            out.setAdId(cursor.isNull(adid_idx) ? null : cursor.getLong(adid_idx));
        }

        int ad_type_idx = cursor.getColumnIndex("ad_type");
        if (-1 != ad_type_idx) {
            out.setAdType(cursor.isNull(ad_type_idx) ? null : cursor.getInt(ad_type_idx));
        }

        int click_params_idx = cursor.getColumnIndex("click_params");
        if (-1 != click_params_idx) {
            out.setClickParams(cursor.isNull(click_params_idx) ? null : cursor.getString(click_params_idx));
        }

        int is_fullscreen_idx = cursor.getColumnIndex("is_fullscreen");

        if (-1 != is_fullscreen_idx) {
            // is_fullscreen, clickable and is_show_ad are read as boxed Integer flags. A NULL flag
            // becomes null rather than 0, so callers must handle three states.
            out.setFullscreen(cursor.isNull(is_fullscreen_idx) ? null : cursor.getInt(is_fullscreen_idx));
        }

        int clickable_idx = cursor.getColumnIndex("clickable");

        if (-1 != clickable_idx) {
            out.setClickable(cursor.isNull(clickable_idx) ? null : cursor.getInt(clickable_idx));
        }

        int close_date_idx = cursor.getColumnIndex("close_date");

        if (-1 != close_date_idx) {
            // close_date and open_date are raw longs copied unchanged; no ordering between them is
            // enforced here.
            out.setCloseDate(cursor.isNull(close_date_idx) ? null : cursor.getLong(close_date_idx));
        }

        int open_date_idx = cursor.getColumnIndex("open_date");
        if (-1 != open_date_idx) {
            out.setOpenDate(cursor.isNull(open_date_idx) ? null : cursor.getLong(open_date_idx));
        }

        int seconds_idx = cursor.getColumnIndex("seconds");

        if (-1 != seconds_idx) {
            // seconds and skip_time are ints copied as stored; this code does not check one
            // against the other.
            out.setSeconds(cursor.isNull(seconds_idx) ? null : cursor.getInt(seconds_idx));
        }

        int settlement_idx = cursor.getColumnIndex("settlement");

        if (-1 != settlement_idx) {
            // settlement is read as text, not as a number.
            out.setSettlement(cursor.isNull(settlement_idx) ? null : cursor.getString(settlement_idx));
        }
        int is_show_ad_idx = cursor.getColumnIndex("is_show_ad");

        if (-1 != is_show_ad_idx) {
            out.setShowAd(cursor.isNull(is_show_ad_idx) ? null : cursor.getInt(is_show_ad_idx));
        }
        int skip_time_idx = cursor.getColumnIndex("skip_time");
        if (-1 != skip_time_idx) {
            out.setSkipTime(cursor.isNull(skip_time_idx) ? null : cursor.getInt(skip_time_idx));
        }

        int url_idx = cursor.getColumnIndex("url");
        if (-1 != url_idx) {
            out.setUrl(cursor.isNull(url_idx) ? null : cursor.getString(url_idx));
        }
        int ad_position_idx = cursor.getColumnIndex("ad_position");
        if (-1 != ad_position_idx) {
            // ad_position and ad_from use the same column names and int types as in parseReport,
            // so both models read those columns the same way.
            out.setAdPosition(cursor.isNull(ad_position_idx) ? null : cursor.getInt(ad_position_idx));
        }
        int ad_from_idx = cursor.getColumnIndex("ad_from");
        if (-1 != ad_from_idx) {
            out.setAdFrom(cursor.isNull(ad_from_idx) ? null : cursor.getInt(ad_from_idx));
        }
        return out;
    }

    /**
     *
     * @param cursor cursor
     * @return instance
     */
    @Nullable
    public static MonitorCache parseMonitor(@Nullable Cursor cursor) {
        if (null == cursor || cursor.getCount() <= 0) {
            return null;
        }

        // A NULL or absent uuid rejects the row before a MonitorCache is allocated.
        int uuid_idx = cursor.getColumnIndex("uuid");
        if (-1 == uuid_idx
                || cursor.isNull(uuid_idx)) {
            return null;
        }
        MonitorCache out = new MonitorCache();

        out.setUuid(cursor.getString(uuid_idx));

        int monitor_idx = cursor.getColumnIndex("monitor");
        if (-1 != monitor_idx) {
            // The monitor column is copied as an opaque string; it is not parsed here.
            out.setMonitor(cursor.isNull(monitor_idx) ? null : cursor.getString(monitor_idx));
        }
        int placement_id_idx = cursor.getColumnIndex("placement_id");
        if (-1 != placement_id_idx) {
            out.setPlacementId(cursor.isNull(placement_id_idx) ? null : cursor.getLong(placement_id_idx));
        }
        int retry_count_idx = cursor.getColumnIndex("retry_count");
        if (-1 != retry_count_idx) {
            out.setRetryCount(cursor.isNull(retry_count_idx) ? null : cursor.getInt(retry_count_idx));
        }
        int package_name_idx = cursor.getColumnIndex("package_name");
        if (-1 != package_name_idx) {
            out.setPackageName(cursor.isNull(package_name_idx) ? null : cursor.getString(package_name_idx));
        }
        return out;
    }

    /**
     * Removes the database file from disk and fails loudly only if the removal itself fails. It is
     * declared to throw Throwable, but the only throw shown is ApiException.
     */
    public static void deleteDatabaseFile(@Nullable String message) throws Throwable {

        // The path comes from the database held by the AdDatabase singleton, so that singleton
        // must be able to return its database when this runs. Only the file at that exact path is
        // deleted, not any other files beside it.
        File file = new File(AdDatabase.getInstance().getDatabase().getPath());
        // A missing file is not an error, because exists() short-circuits and nothing is thrown.
        // Only an existing file that delete() fails to remove raises ApiException. With message
        // null the text ends in "message: null", since string concatenation renders null that way.
        if (file.exists() && !file.delete()) {
            throw new ApiException("Self Destructive database (file::delete) failed! message: " + message);
        }
    }

    public static String generateUuid() {
        // UUID.randomUUID gives a random version 4 UUID. Its toString form is 36 characters: 32
        // lowercase hex digits in 8-4-4-4-12 groups joined by hyphens.
        return UUID.randomUUID().toString();
    }
}
