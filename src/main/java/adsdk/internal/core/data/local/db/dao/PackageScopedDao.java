package adsdk.internal.core.data.local.db.dao;

import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.Schedule;

/**
 * Typed DAO for Schedule rows with only the generic operations.
 */
public interface PackageScopedDao extends Dao<Schedule> {
}
