/*
 * Template float ad that registers a single factory, under MediaType.IMAGE, whose layers fill
 * their parent and show the image through a RecommendAdController. The adType passed to the
 * constructor does not choose the media key. It is captured by the creator and only sets the
 * controller's button color. GIF and other codes get no factory here.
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
import ad.layout.MatchParentLayoutStrategy;
import ad.image.ImageAdConverter;
import app.recommend.ad.RecommendAdController;
import ad.sdk.core.util.item.AdItemCreator;
import ad.sdk.core.util.item.AdItemFactory;

/**
 * 模版浮层广告，仅注册图片类型.
 */

public class TemplateFloatAd extends BaseFloatAd {

    public TemplateFloatAd(@NonNull Context context, @NonNull AdPosition position, @NonNull AdRequestCallback callback, final int adType) {
        super(context, position, callback);
        // adType is final so the anonymous creator can still read it on every later create() call.
        addTemplateAdType(adType);
    }

    private void addTemplateAdType(final int adType) {
        registerFactory(MediaType.IMAGE.getCode(), new AdItemFactory<>(new
                AdItemCreator<AdLayerBase<View, ?,
                        Response<AdPlacement>, ?>>() {
            @Override
            public AdLayerBase<View, ?, Response<AdPlacement>, ?> create() {
                // The controller is built fresh on each create(), so setButtonColor must run here, not
                // once in the constructor.
                RecommendAdController recommendAdController = new RecommendAdController();
                recommendAdController.setButtonColor(adType);
                // MatchParentLayoutStrategy takes the place of the centered layout used by
                // ImageFloatAd, while the image converter on Dispatchers.THREAD is the same.
                return new AdLayerBase<>(
                        new MatchParentLayoutStrategy<>(),
                        new ImageAdConverter(Dispatchers.THREAD),
                        recommendAdController
                );
            }
        }));
    }

}
