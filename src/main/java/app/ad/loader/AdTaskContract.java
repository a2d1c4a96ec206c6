/*
 * Empty interface pairing an ad placement type with its response type.
 */
package app.ad.loader;

import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdPlacement;
import app.net.model.Response;

public interface AdTaskContract<F extends AdPlacement, M extends Response<F>> {
}
