/*
 * Splash ad container that supports only image media, building each image layer on demand with a
 * fill layout, an image converter on Dispatchers.THREAD and a splash controller that uses slide
 * handling.
 */
package splash;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.dalsaria.euthenia.provider.bll.entry.AdPosition;

import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdPlacement;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.MediaType;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.instanceof_.dispatch.Dispatchers;
import app.ad.preload.AdRequestCallback;
import app.net.model.Response;
import app.ad.view.BaseAdPresenter;
import ad.sdk.core.util.item.AdItemCreator;
import ad.sdk.core.util.item.AdItemFactory;
import ad.image.ImageAdConverter;
import ad.image.ImageSlideHandler;
import ad.image.SplashAdController;
import ad.holder.AdLayerBase;
import ad.layout.FillLayoutStrategy;

public class SplashImageView extends BaseFloatAd {
    public SplashImageView(@NonNull Context context, @NonNull AdPosition position, @NonNull AdRequestCallback loadCallback) {
        super(context, position, loadCallback);
        this.addViewFactories();
    }

    /**
     * Only the image code gets a factory, so a placement of any other media type finds no layer to
     * build.
     */
    private void addViewFactories() {
        this.registerFactory(MediaType.IMAGE.getCode(), new AdItemFactory<>(new AdItemCreator<AdLayerBase<View, ?, Response<AdPlacement>, ?>>() {
            @Override
            public AdLayerBase<View, ?, Response<AdPlacement>, ?> create() {
                BaseAdPresenter adPresenter = new SplashAdController();
                // The slide handler is attached before the presenter is passed into the layer, and
                // each create() call gets its own handler instance.
                adPresenter.setBindCallback(new ImageSlideHandler<>());
                return new AdLayerBase<>(new FillLayoutStrategy<>(), new ImageAdConverter(Dispatchers.THREAD), adPresenter);
            }
        }));
    }
}
