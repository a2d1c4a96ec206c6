/*
 * View binder for multi-image ads that, on each bind, works out which image is due and loads it by
 * URL.
 */
package ad.image;

import java.util.List;

import app.ad.binder.AdViewBinder;
import com.adsdk.core.util.net.image.AdImageLoader;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdContent;

/**
 * 轮播广告的视图绑定
 *
 */
public class ImageSlideHandler<V extends ImageAdView, R extends ImageAdData> extends AdViewBinder<V, R> {

    @Override
    public void bind(V view, R data) throws Throwable {
        super.bind(view, data);
        int showSeconds = data.getShowSeconds();
        List<AdContent> adContents = data.getRequest().requireAdvertisement().getContents();
        // The elapsed count is total minus remaining. With showSeconds 3, an elapsed count of 6
        // gives index 2 and loads the third image, while 7 loads nothing. showSeconds must be at
        // least one.
        int index = (total - remaining) / showSeconds;
        if ((total - remaining) % showSeconds == 0 && ((total - remaining) / showSeconds) < adContents.size()) {
            AdImageLoader.getInstance().loadImage(view.getAdImageView(), adContents.get(index).getAdMediaUrl());
        }
    }

}
