/*
 * Extends the generic DAO contract for AdPlacement rows with a bulk delete by ids returning an int
 * and a lookup by AdPosition.
 */
package adsdk.internal.core.data.local.db.dao;

import android.support.annotation.Nullable;

import com.dalsaria.euthenia.provider.bll.entry.AdPosition;

import java.util.List;

import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdPlacement;

public interface AdDao extends Dao<AdPlacement> {
    int deleteByIds(@Nullable Long[] ids) throws Throwable;

    @Nullable
    List<AdPlacement> queryByPosition(AdPosition position) throws Throwable;
}
