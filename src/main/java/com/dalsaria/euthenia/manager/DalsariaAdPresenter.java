package com.dalsaria.euthenia.manager;

import android.util.Log;

import ad.table.CacheRegistry;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.cache.VideoCache;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdContent;

/**
 * The SDK's own reactions to what its views report.
 */
public class DalsariaAdPresenter {

    public static final String TAG = "DalsariaAd";

    /**
     * Material that failed to show is dropped from the store with its cached file, so the next
     * refresh fetches it again.
     */
    public void onAdFailed(AdContent adContent) {
        // The stored entry is purged first, so the material is not handed out again while its file
        // is being deleted.
        CacheRegistry.getInstance().getAdContentCache().purgeByAdId(adContent.getAdId());
        // The file is deleted by the content's md5 and does not block the caller.
        VideoCache.deleteAsync(adContent.getMd5());
    }

    public void log(String message) {
        Log.w(TAG, message);
    }
}
