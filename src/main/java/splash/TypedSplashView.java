/*
 * Base ad container that chooses how to render each placement by mapping it to an integer view
 * type and looking up a registered layer factory. The constructor hands the superclass a
 * placeholder layer whose layout, conversion and presenter all do nothing. Validation then swaps
 * in a real layer built by the matching factory, so subclasses must register factories before any
 * placement is validated.
 */
package splash;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.View;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.provider.bll.entry.AdPosition;

import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdPlacement;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.instanceof_.dispatch.Dispatchers;
import app.net.error.ApiException;
import app.ad.preload.AdRequestCallback;
import app.net.model.Response;
import app.ad.view.BaseAdPresenter;
import app.ad.loader.AdLoadTask;
import ad.sdk.core.util.item.AdItemFactory;
import ad.container.BaseAdContainer;
import ad.holder.AdLayerBase;
import ad.holder.AdViewLayer;
import ad.layout.LayoutStrategy;

public abstract class TypedSplashView<M extends Response<AdPlacement>> extends BaseAdContainer<View, M> {
    /**
     * Created lazily on the first registerFactory call and keyed by view type; it stays null if
     * nothing is registered.
     */
    public SparseArray<AdItemFactory<AdLayerBase<View, ?, M, ?>>> factories;

    public TypedSplashView(@NonNull Context context, @NonNull AdPosition position, @NonNull AdRequestCallback callback) {
        // Placeholder layer: the layout does nothing, convert returns null, createView returns
        // null and canBind returns false, so it cannot show an ad until validateAd replaces it
        // through setHost.
        super(context, position, callback, new AdViewLayer<>(new LayoutStrategy<View>() {
            @Override
            public void applyLayout(View view, Response response) {

            }
        }, new AdLoadTask<M>(Dispatchers.DIRECT) {
            @Override
            public void release(M response) {

            }

            @Override
            public M convert(AdPlacement adPlacement) throws Throwable {
                return null;
            }
        }, new BaseAdPresenter<View, M>() {
            @Nullable
            @Override
            public View createView(@NonNull Context context) {
                return null;
            }

            @Override
            public boolean canBind(View view, M creative) throws Throwable {
                return false;
            }

            @Override
            public void onUnbind(View view) throws Throwable {

            }
        }));
    }

    /**
     * Returns the key used to look up the factory for a placement, and must match a key given to
     * registerFactory.
     */
    public abstract int getViewType(@NonNull AdPlacement placement);

    /**
     * Returns this so that registrations can be chained.
     */
    public TypedSplashView<M> registerFactory(int viewType, AdItemFactory<AdLayerBase<View, ?, M, ?>> factory) {
        if (factories == null) {
            factories = new SparseArray<>();
        }
        // SparseArray.put replaces any existing entry, so registering the same view type twice
        // keeps only the second factory.
        factories.put(viewType, factory);
        return this;
    }

    @Override
    public void validateAd(@NonNull AdPlacement adPlacement) throws Throwable {
        super.validateAd(adPlacement);
        // Picks the layer factory registered for the placement's media type.
        int viewType = getViewType(adPlacement);
        // A null map and a missing key both yield null, so the two cases fail the same way.
        AdItemFactory<AdLayerBase<View, ?, M, ?>> viewFactory = factories == null ? null : factories.get(viewType);
        if (viewFactory == null) {
            // The message includes the manager's version and the unmatched view type, for example
            // "does not support 7 type." when type 7 was never registered.
            throw new ApiException("This version(" + DalsariaAdManager.getInstance().getVersion() + ") does not support " + viewType + " type.");
        }
        // A new layer is created on every successful validation, replacing whichever layer was set
        // before.
        setHost(viewFactory.create());
    }
}
