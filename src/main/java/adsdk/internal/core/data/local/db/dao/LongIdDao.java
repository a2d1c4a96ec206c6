package adsdk.internal.core.data.local.db.dao;

import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.Monitor;

/**
 * Typed DAO for Monitor rows; adds deletes by placement id and by ad id.
 */
public interface LongIdDao extends Dao<Monitor> {
    void deleteByPlacementId(long placementId);
    void deleteByAdId(long adId);
}
