/*
 * Declares a registrable contract for requesting an ad placement for a position through a non-null
 * callback, and for receiving an ad response together with whether it came from cache.
 */
package app.ad.preload;

import android.support.annotation.NonNull;

import com.dalsaria.euthenia.provider.bll.entry.AdPosition;

import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdPlacement;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.instanceof_.executor.SafeCallback;
import sdk.ads.internal.engine.logic.ad.base.Registrable;
import app.net.model.Response;

public interface AdRequestCallback extends Registrable {
    void requestAd(AdPosition adPosition,
                   @NonNull SafeCallback<AdPlacement> callback);

    void onAdResult(Response response, boolean cached);
}
