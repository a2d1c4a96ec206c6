package adsdk.internal.core.data.local.db.dao;

import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdContent;

/**
 * Typed DAO for AdContent rows; adds a purge by ad id.
 */
public interface ExpiringDao extends Dao<AdContent> {
    void purgeByAdId(long adId);
}
