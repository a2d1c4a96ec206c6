/*
 * Generic DAO contract for Advertisement rows, plus a no-argument flush operation.
 */
package adsdk.internal.core.data.local.db.dao;

import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.Advertisement;

public interface FlushableDao extends Dao<Advertisement> {
    void flush();
}
