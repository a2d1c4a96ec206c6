package adsdk.internal.core.data.local.db.dao;

import adsdk.internal.core.data.local.db.model.StoredRecord;

/**
 * Typed DAO for StoredRecord rows with only the generic operations.
 */
public interface StoredRecordDao extends Dao<StoredRecord> {
}
