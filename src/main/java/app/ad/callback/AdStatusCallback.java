package app.ad.callback;

import android.support.annotation.MainThread;
import android.support.annotation.Nullable;

import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdPlacement;

/**
 * Load result callbacks, delivered on the main thread.
 */
public interface AdStatusCallback {

    /**
     * This method will trigger when the advert was loaded.
     *
     * @param adDO Advertisement data object or null.
     */
    @MainThread
    void onLoaded(@Nullable AdPlacement adDO);

    /**
     * This method will trigger if loading throws an exception.
     *
     * @param e an exception.
     */
    @MainThread
    void onException(Throwable e);

}
