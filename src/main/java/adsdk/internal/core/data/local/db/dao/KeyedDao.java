package adsdk.internal.core.data.local.db.dao;

import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.FreqControl;

/**
 * Typed DAO for FreqControl rows; adds removal by a boxed key.
 */
public interface KeyedDao extends Dao<FreqControl> {
    void removeByKey(Long key);
}
