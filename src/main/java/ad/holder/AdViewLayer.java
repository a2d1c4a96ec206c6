/*
 * Specialises the ad layer holder for the case where the presenter and load task use exactly the
 * strategy's view type and response type, so callers give two type arguments instead of four.
 */
package ad.holder;

import android.support.annotation.NonNull;
import android.view.View;

import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdPlacement;
import app.ad.view.BaseAdPresenter;
import app.net.model.Response;
import app.ad.loader.AdLoadTask;
import ad.layout.LayoutStrategy;

public class AdViewLayer<V extends View, M extends Response<AdPlacement>> extends AdLayerBase<V, V, M, M> {
    public AdViewLayer(@NonNull LayoutStrategy<V> layoutStrategy, @NonNull AdLoadTask<M> adLoadTask, @NonNull BaseAdPresenter<V, M> adPresenter) {
        super(layoutStrategy, adLoadTask, adPresenter);
    }
}
