/*
 * Typed DAO for MonitorCache rows with only the generic operations.
 */
package adsdk.internal.core.data.local.db.dao;

import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.MonitorCache;

public interface PackageEntityDao extends Dao<MonitorCache> {
}
