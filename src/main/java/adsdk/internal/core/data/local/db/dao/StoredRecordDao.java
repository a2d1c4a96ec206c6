package adsdk.internal.core.data.local.db.dao;

import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.Metrics;

/**
 * Typed DAO for Metrics rows with only the generic operations.
 */
public interface StoredRecordDao extends Dao<Metrics> {
}
