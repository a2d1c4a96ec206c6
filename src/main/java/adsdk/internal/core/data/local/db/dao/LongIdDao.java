package adsdk.internal.core.data.local.db.dao;

import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.Monitor;

/**
 * Typed DAO for Monitor rows; adds id-based delete and refresh.
 */
public interface LongIdDao extends Dao<Monitor> {
    void deleteById(long id);
    void refreshById(long id);
}
