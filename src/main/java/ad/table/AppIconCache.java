/*
 * Maps app icon records to rows of the app_icon table and back through the BaseDao hooks. toValues
 * writes only the icon URL and MD5, toIdValues keys by the entity's package name, toFullValues
 * adds the package name from the manager singleton, and fromCursor delegates to CursorMapper.
 */
package ad.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

import adsdk.internal.core.data.local.db.dao.BaseDao;
import adsdk.internal.core.data.local.db.dao.MetaEntityDao;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AppInfo;
import app.ads.cursor.CursorMapper;

public class AppIconCache extends BaseDao<AppInfo> implements MetaEntityDao {

    @NonNull
    @Override
    public String getTableName() {
        return "app_icon";
    }

    /**
     * The icon url and md5 columns take the entity's icon URL and MD5.
     */
    @NonNull
    @Override
    public ContentValues toValues(AppInfo appInfo) {
        ContentValues values = new ContentValues();
        values.put("app_icon_url", appInfo.getIconUrl());
        values.put("app_icon_md5", appInfo.getIconMd5());
        return values;
    }

    @Nullable
    @Override
    public ContentValues toIdValues(AppInfo appInfo) {
        ContentValues values = new ContentValues();
        // The key column from_package_name holds the entity's own package name.
        values.put("from_package_name", appInfo.getPackageName());
        return values;
    }

    /**
     * Unlike toIdValues, the package name here is taken from the manager singleton, not from the
     * entity.
     */
    @NonNull
    @Override
    public ContentValues toFullValues(AppInfo appInfo) {
        ContentValues values = new ContentValues();
        values.put("app_icon_url", appInfo.getIconUrl());
        values.put("app_icon_md5", appInfo.getIconMd5());
        // Full rows therefore always record the running manager's package, even if the entity
        // reports a different one.
        values.put("from_package_name", DalsariaAdManager.getInstance().getPackageName());
        return values;
    }

    @Override
    public AppInfo fromCursor(Cursor cursor) {
        // Row parsing lives in CursorMapper, which the other tables also use.
        return CursorMapper.parseAppIcon(cursor);
    }
}
