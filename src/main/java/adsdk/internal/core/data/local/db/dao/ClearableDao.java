package adsdk.internal.core.data.local.db.dao;

import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.TransmitRequest;

/**
 * Typed DAO for TransmitRequest rows; adds a whole-table clear.
 */
public interface ClearableDao extends Dao<TransmitRequest> {
    void clearAll();

    /**
     * Creates the table again when it is missing.
     */
    void createTable() throws Throwable;
}
