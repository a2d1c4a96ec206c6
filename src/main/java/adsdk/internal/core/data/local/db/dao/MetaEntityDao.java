package adsdk.internal.core.data.local.db.dao;

import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AppInfo;

/**
 * Typed DAO for AppInfo rows with only the generic operations.
 */
public interface MetaEntityDao extends Dao<AppInfo> {
}
