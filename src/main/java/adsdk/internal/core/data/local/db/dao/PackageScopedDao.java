package adsdk.internal.core.data.local.db.dao;

import adsdk.internal.core.data.local.db.model.ScopedEntry;

/**
 * Typed DAO for ScopedEntry rows with only the generic operations.
 */
public interface PackageScopedDao extends Dao<ScopedEntry> {
}
