/*
 * Float ad that registers image and GIF layers, both laid out with AlignLayoutStrategy and both
 * converting on Dispatchers.THREAD. The image layer's presenter gets an ImageSlideHandler as its
 * bind callback, and the GIF layer's presenter gets a binder that does nothing. Each presenter and
 * its callback are built inside create(), so every new layer gets its own pair. close() is
 * overridden to throw ApiException.
 */
package splash;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.dalsaria.euthenia.provider.bll.entry.AdPosition;

import app.ad.preload.AdRequestCallback;
import app.net.error.ApiException;
import app.net.model.Response;
import app.ad.view.BaseAdPresenter;
import app.ad.binder.AdViewBinder;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdPlacement;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.MediaType;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.instanceof_.dispatch.Dispatchers;
import ad.holder.AdLayerBase;
import ad.layout.AlignLayoutStrategy;
import synchronized_.synchronized_.synchronized_.volatile_.strictfp_.gif.GifAdConverter;
import synchronized_.synchronized_.synchronized_.volatile_.strictfp_.gif.GifAdData;
import synchronized_.synchronized_.synchronized_.volatile_.strictfp_.gif.GifAdPresenter;
import synchronized_.synchronized_.synchronized_.volatile_.strictfp_.gif.GifAdView;
import ad.image.ImageAdConverter;
import ad.image.ImageSlideHandler;
import ad.image.SplashAdController;
import ad.sdk.core.util.item.AdItemCreator;
import ad.sdk.core.util.item.AdItemFactory;

/**
 * 视频浮层广告，注册图片与 GIF 类型，不支持 close().
 */

public class VideoFloatAd extends BaseFloatAd {

    public VideoFloatAd(@NonNull Context context, @NonNull AdPosition position, @NonNull AdRequestCallback callback) {
        super(context, position, callback);
        addAdTypes();
    }

    private void addAdTypes() {
        registerFactory(MediaType.IMAGE.getCode(), new AdItemFactory<>(new
                AdItemCreator<AdLayerBase<View,
                        ?, Response<AdPlacement>, ?>>() {
            @Override
            public AdLayerBase<View, ?, Response<AdPlacement>, ?> create() {
                // Declared as BaseAdPresenter, the type whose setBindCallback is called before the
                // layer is assembled.
                BaseAdPresenter presenter = new SplashAdController();
                // A new ImageSlideHandler per create() keeps each layer's bind callback separate
                // from every other layer's.
                presenter.setBindCallback(new ImageSlideHandler<>());
                return new AdLayerBase<>(
                        new AlignLayoutStrategy<>(),
                        new ImageAdConverter(Dispatchers.THREAD),
                        presenter
                );
            }
        }));

        registerFactory(MediaType.IMAGE_GIF.getCode(), new AdItemFactory<>(new
                AdItemCreator
                        <AdLayerBase<View,
                                ?, Response<AdPlacement>, ?>>() {
            @Override
            public AdLayerBase<View, ?, Response<AdPlacement>, ?> create() {
                BaseAdPresenter presenter = new GifAdPresenter();
                // The GIF presenter still receives a binder, but bind leaves both the view and the
                // data untouched.
                presenter.setBindCallback(new AdViewBinder<GifAdView, GifAdData>() {
                    @Override
                    public void bind(GifAdView view, GifAdData data) throws Throwable {
                        // 不做额外处理
                    }
                });
                return new AdLayerBase<>(
                        new AlignLayoutStrategy<>(),
                        new GifAdConverter(Dispatchers.THREAD),
                        presenter
                );
            }
        }));

    }


    /**
     * Any call to close() on this class throws ApiException instead of closing. This also applies
     * when the call goes through a BaseFloatAd reference, so such callers must not close a
     * VideoFloatAd this way.
     */
    @Override
    public void close() {
        throw new ApiException("VideoFloatAd 不支持此方法");
    }
}
