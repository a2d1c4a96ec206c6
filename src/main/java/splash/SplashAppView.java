/*
 * Splash ad container that maps two media-type codes, image and app, to factories that each build
 * a full-size ad layer on demand. The constructor registers both factories, and attaching the ad
 * to a caller-supplied parent view is refused.
 */
package splash;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.dalsaria.euthenia.provider.bll.entry.AdPosition;

import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdPlacement;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.MediaType;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.instanceof_.dispatch.Dispatchers;
import app.net.error.ApiException;
import app.ad.preload.AdRequestCallback;
import app.net.model.Response;
import ad.sdk.core.util.item.AdItemCreator;
import ad.sdk.core.util.item.AdItemFactory;
import app.recommend.ad.AdExitDialog;
import app.recommend.ad.AdLoader;
import app.recommend.ad.AdSplashView;
import ad.image.ImageAdConverter;
import ad.holder.AdLayerBase;
import ad.layout.MatchParentLayoutStrategy;

public class SplashAppView extends BaseFloatAd {
    public SplashAppView(@NonNull Context context, @NonNull AdPosition position, @NonNull AdRequestCallback callback) {
        super(context, position, callback);
        // Registration runs only after the superclass constructor returns, so code inside that
        // constructor would find none of these factories yet.
        addViewFactories();
    }

    private void addViewFactories() {
        // Each create() call builds a new presenter, converter and layout strategy, so no two
        // layers share them; here a splash view presenter is paired with an image converter that
        // runs on Dispatchers.THREAD.
        registerFactory(MediaType.IMAGE.getCode(), new AdItemFactory<>(new AdItemCreator<AdLayerBase<View, ?, Response<AdPlacement>, ?>>() {
            @Override
            public AdLayerBase<View, ?, Response<AdPlacement>, ?> create() {
                AdSplashView adPresenter = new AdSplashView();
                return new AdLayerBase<>(new MatchParentLayoutStrategy<>(), new ImageAdConverter(Dispatchers.THREAD), adPresenter);
            }
        }));

        // App media uses the same full-size layout but an AdLoader as the converter and an
        // AdExitDialog as the presenter.
        registerFactory(MediaType.APP.getCode(), new AdItemFactory<>(new AdItemCreator<AdLayerBase<View, ?, Response<AdPlacement>, ?>>() {
            @Override
            public AdLayerBase<View, ?, Response<AdPlacement>, ?> create() {
                AdExitDialog adPresenter = new AdExitDialog();
                return new AdLayerBase<>(new MatchParentLayoutStrategy<>(), new AdLoader(Dispatchers.THREAD), adPresenter);
            }
        }));
    }

    /**
     * Always throws ApiException, whatever container is passed, including null.
     */
    @Override
    public void setParentView(ViewGroup containerView) {
        throw new ApiException("Splash 不支持此方法");
    }
}
