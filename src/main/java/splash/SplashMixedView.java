/*
 * Splash ad container that maps image, GIF and video media codes to layer factories, all using an
 * expand layout and converters on Dispatchers.THREAD. Each factory builds a new presenter,
 * attaches its bind callback and wraps both in a layer together with a converter. The factories
 * are registered in the constructor, and no methods are overridden, so all other behaviour comes
 * from the superclass.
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
import app.ad.binder.AdViewBinder;
import app.ad.binder.VideoViewBinder;
import ad.sdk.core.util.item.AdItemCreator;
import ad.sdk.core.util.item.AdItemFactory;
import synchronized_.synchronized_.synchronized_.volatile_.strictfp_.gif.GifAdConverter;
import synchronized_.synchronized_.synchronized_.volatile_.strictfp_.gif.GifAdPresenter;
import ad.image.ImageAdConverter;
import ad.image.ImageSlideHandler;
import ad.image.SplashAdController;
import app.video.ad.convert.VideoAdConverter;
import app.video.ad.convert.VideoAdPresenter;
import ad.holder.AdLayerBase;
import ad.layout.ExpandLayoutStrategy;

public class SplashMixedView extends BaseFloatAd {
    public SplashMixedView(@NonNull Context context, @NonNull AdPosition position, @NonNull AdRequestCallback callback) {
        super(context, position, callback);
        addViewFactories();
    }

    private void addViewFactories() {
        // Images use a splash controller with slide handling, the same pairing other splash
        // containers use, but here with an expand layout.
        registerFactory(MediaType.IMAGE.getCode(), new AdItemFactory<>(new AdItemCreator<AdLayerBase<View, ?, Response<AdPlacement>, ?>>() {
            @Override
            public AdLayerBase<View, ?, Response<AdPlacement>, ?> create() {
                BaseAdPresenter adPresenter = new SplashAdController();
                // The callback is set before the layer is built, so the layer receives a presenter
                // that is already configured.
                adPresenter.setBindCallback(new ImageSlideHandler<>());
                return new AdLayerBase<>(new ExpandLayoutStrategy<>(), new ImageAdConverter(Dispatchers.THREAD), adPresenter);
            }
        }));


        // GIF entries pair a GIF converter with a GIF presenter bound through a plain
        // AdViewBinder.
        registerFactory(MediaType.IMAGE_GIF.getCode(), new AdItemFactory<>(new AdItemCreator<AdLayerBase<View, ?, Response<AdPlacement>, ?>>() {
            @Override
            public AdLayerBase<View, ?, Response<AdPlacement>, ?> create() {
                BaseAdPresenter gifAdPresenter = new GifAdPresenter();
                gifAdPresenter.setBindCallback(new AdViewBinder<>());
                return new AdLayerBase<>(new ExpandLayoutStrategy<>(), new GifAdConverter(Dispatchers.THREAD), gifAdPresenter);
            }
        }));

        // Video entries use the video converter and presenter; each create() returns a layer whose
        // objects are not shared with earlier layers.
        registerFactory(MediaType.VIDEO.getCode(), new AdItemFactory<>(new AdItemCreator<AdLayerBase<View, ?, Response<AdPlacement>, ?>>() {
            @Override
            public AdLayerBase<View, ?, Response<AdPlacement>, ?> create() {
                BaseAdPresenter videoAdPresenter = new VideoAdPresenter();
                // Unlike the image-and-video container, which binds videos through an anonymous
                // AdViewBinder subclass, this one uses VideoViewBinder.
                videoAdPresenter.setBindCallback(new VideoViewBinder<>());
                return new AdLayerBase<>(new ExpandLayoutStrategy<>(), new VideoAdConverter(Dispatchers.THREAD), videoAdPresenter);
            }
        }));
    }
}
