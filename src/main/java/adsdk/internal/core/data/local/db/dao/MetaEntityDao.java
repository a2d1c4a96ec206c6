package adsdk.internal.core.data.local.db.dao;

import adsdk.internal.core.data.local.db.model.MetaEntity;

/**
 * Typed DAO for MetaEntity rows with only the generic operations.
 */
public interface MetaEntityDao extends Dao<MetaEntity> {
}
