/*
 * Float ad for image and GIF placements: right after the base constructor it registers two
 * factories, one under MediaType.IMAGE and one under MediaType.IMAGE_GIF. Each factory builds a
 * centered AdLayerBase from a converter running on Dispatchers.THREAD and a presenter, so the two
 * media types differ only in converter and presenter.
 */
package splash;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.dalsaria.euthenia.provider.bll.entry.AdPosition;

import app.ad.preload.AdRequestCallback;
import app.net.model.Response;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdPlacement;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.MediaType;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.instanceof_.dispatch.Dispatchers;
import ad.holder.AdLayerBase;
import ad.layout.CenterLayoutStrategy;
import synchronized_.synchronized_.synchronized_.volatile_.strictfp_.gif.GifAdConverter;
import synchronized_.synchronized_.synchronized_.volatile_.strictfp_.gif.GifAdPresenter;
import ad.image.ImageAdConverter;
import ad.image.SplashAdController;
import ad.sdk.core.util.item.AdItemCreator;
import ad.sdk.core.util.item.AdItemFactory;

/**
 * 图片，GIF，对应的浮层广告.
 */

public class ImageFloatAd extends BaseFloatAd {

    public ImageFloatAd(@NonNull Context context, @NonNull AdPosition position, @NonNull AdRequestCallback callback) {
        super(context, position, callback);
        // Registration runs after super returns, so both factories exist once this constructor
        // finishes; no other media code gets a factory in this class.
        addAdTypes();
    }

    private void addAdTypes() {
        registerFactory(MediaType.IMAGE.getCode(), new AdItemFactory<>(new
                AdItemCreator<AdLayerBase<View, ?, Response<AdPlacement>, ?>>() {
            @Override
            public AdLayerBase<View, ?, Response<AdPlacement>, ?> create() {
                // Every create() call returns a new layer with its own strategy, converter and
                // controller, so two layers never share these objects.
                return new AdLayerBase<>(
                        new CenterLayoutStrategy<>(),
                        new ImageAdConverter(Dispatchers.THREAD),
                        new SplashAdController()
                );
            }
        }));

        // GIF placements keep the centered layout but swap in GifAdConverter and GifAdPresenter.
        registerFactory(MediaType.IMAGE_GIF.getCode(), new AdItemFactory<>(new AdItemCreator
                <AdLayerBase<View,
                        ?, Response<AdPlacement>, ?>>() {
            @Override
            public AdLayerBase<View, ?, Response<AdPlacement>, ?> create() {
                return new AdLayerBase<>(
                        new CenterLayoutStrategy<>(),
                        new GifAdConverter(Dispatchers.THREAD),
                        new GifAdPresenter()
                );
            }
        }));

    }
}
