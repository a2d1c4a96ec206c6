/*
 * Splash ad container that maps three media-type codes to layer factories: still images, GIFs and
 * videos. Every layer uses a stretch layout and a converter running on Dispatchers.THREAD, and
 * differs only in converter, presenter and bind callback. The factories are registered in the
 * constructor. Closing the ad and attaching it to a caller-supplied parent view both throw, so
 * those paths cannot be driven from outside.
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
import app.ad.view.BaseAdPresenter;
import app.ad.binder.AdViewBinder;
import ad.sdk.core.util.item.AdItemCreator;
import ad.sdk.core.util.item.AdItemFactory;
import synchronized_.synchronized_.synchronized_.volatile_.strictfp_.gif.GifAdConverter;
import synchronized_.synchronized_.synchronized_.volatile_.strictfp_.gif.GifAdPresenter;
import ad.image.ImageAdConverter;
import ad.image.ImageSlideHandler;
import ad.image.SplashAdController;
import app.video.ad.convert.VideoAdConverter;
import app.video.ad.convert.VideoAdData;
import app.video.ad.convert.VideoAdPresenter;
import app.video.ad.convert.VideoAdView;
import ad.holder.AdLayerBase;
import ad.layout.StretchLayoutStrategy;

public class SplashImageVideoView extends BaseFloatAd {
    public SplashImageVideoView(@NonNull Context context, @NonNull AdPosition position, @NonNull AdRequestCallback callback) {
        super(context, position, callback);
        addViewFactories();
    }

    private void addViewFactories() {
        // Each create() call returns a fresh layer with its own presenter, converter and strategy,
        // so layers never share state.
        registerFactory(MediaType.IMAGE.getCode(), new AdItemFactory<>(new AdItemCreator<AdLayerBase<View, ?, Response<AdPlacement>, ?>>() {
            @Override
            public AdLayerBase<View, ?, Response<AdPlacement>, ?> create() {
                BaseAdPresenter adPresenter = new SplashAdController();
                // The bind callback must be set on the presenter before the layer is built from
                // it; images get a slide handler rather than the plain binder used for GIFs.
                adPresenter.setBindCallback(new ImageSlideHandler<>());
                return new AdLayerBase<>(new StretchLayoutStrategy<>(), new ImageAdConverter(Dispatchers.THREAD), adPresenter);
            }
        }));


        // GIF placements use a dedicated converter and presenter, with a plain AdViewBinder as the
        // bind callback.
        registerFactory(MediaType.IMAGE_GIF.getCode(), new AdItemFactory<>(new AdItemCreator<AdLayerBase<View, ?, Response<AdPlacement>, ?>>() {
            @Override
            public AdLayerBase<View, ?, Response<AdPlacement>, ?> create() {
                BaseAdPresenter gifAdPresenter = new GifAdPresenter();
                gifAdPresenter.setBindCallback(new AdViewBinder<>());
                return new AdLayerBase<>(new StretchLayoutStrategy<>(), new GifAdConverter(Dispatchers.THREAD), gifAdPresenter);
            }
        }));

        // Video placements follow the same shape as the GIF entry, with a video converter and
        // presenter.
        registerFactory(MediaType.VIDEO.getCode(), new AdItemFactory<>(new AdItemCreator<AdLayerBase<View, ?, Response<AdPlacement>, ?>>() {
            @Override
            public AdLayerBase<View, ?, Response<AdPlacement>, ?> create() {
                BaseAdPresenter videoAdPresenter = new VideoAdPresenter();
                // The empty braces create an anonymous subclass, so the type arguments VideoAdView
                // and VideoAdData are kept in that subclass's declared superclass rather than
                // erased.
                videoAdPresenter.setBindCallback(new AdViewBinder<VideoAdView, VideoAdData>() {});
                return new AdLayerBase<>(new StretchLayoutStrategy<>(), new VideoAdConverter(Dispatchers.THREAD), videoAdPresenter);
            }
        }));
    }

    /**
     * Always throws ApiException, so close cannot be called on this ad.
     */
    @Override
    public void close() {
        throw new ApiException("Splash 不支持此方法");
    }

    /**
     * Always throws ApiException for any container, null included.
     */
    @Override
    public void setParentView(ViewGroup containerView) {
        throw new ApiException("Splash 不支持此方法");
    }
}
