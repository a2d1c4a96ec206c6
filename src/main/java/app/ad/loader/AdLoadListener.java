/*
 * Receives a load task's outcome: onConvertFailed may arrive on any thread, onAdReady only on the
 * main thread.
 */
package app.ad.loader;

import android.support.annotation.AnyThread;
import android.support.annotation.MainThread;

import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdPlacement;
import app.net.model.Response;

public interface AdLoadListener<F extends AdPlacement, M extends Response<F>> {
  @AnyThread void onConvertFailed(Throwable t);

  @MainThread void onAdReady(M response);
}
