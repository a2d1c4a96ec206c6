package adsdk.internal.core.data.local.db.dao;

import adsdk.internal.core.data.local.db.model.KeyedEntry;

/**
 * Typed DAO for KeyedEntry rows; adds removal by a boxed key.
 */
public interface KeyedDao extends Dao<KeyedEntry> {
    void removeByKey(Long key);
}
