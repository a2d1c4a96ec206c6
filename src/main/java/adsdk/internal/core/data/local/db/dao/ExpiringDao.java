package adsdk.internal.core.data.local.db.dao;

import adsdk.internal.core.data.local.db.model.ExpiringEntry;

/**
 * Typed DAO for ExpiringEntry rows; adds an id-based touch.
 */
public interface ExpiringDao extends Dao<ExpiringEntry> {
    void touchById(long id);
}
