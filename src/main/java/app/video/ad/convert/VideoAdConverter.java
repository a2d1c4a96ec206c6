/*
 * Turns an ad placement into video ad data carrying a cover bitmap, rejecting placements that
 * cannot be shown. convert runs its checks first (content list, duration, then network for
 * pre-roll) so an invalid placement never starts an image download. The cover comes from the image
 * cache when present and is downloaded otherwise. release takes back the bitmap that convert
 * attached, so each converted result should be released once.
 */
package app.video.ad.convert;

import android.graphics.Bitmap;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.provider.bll.entry.AdPosition;

import java.util.List;

import app.ad.loader.AdLoadTask;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdContent;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdPlacement;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.Advertisement;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.instanceof_.dispatch.Dispatcher;
import app.device.BitmapHelper;
import app.device.DeviceIds;
import com.adsdk.core.util.net.image.AdImageLoader;
import app.net.error.ApiException;

/**
 * The dispatcher is handed straight to AdLoadTask; this class adds no state of its own.
 */
public class VideoAdConverter extends AdLoadTask<VideoAdData> {
    public VideoAdConverter(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    public VideoAdData convert(final AdPlacement ad) throws Throwable {
        VideoAdData result = new VideoAdData(ad);
        Advertisement advertisement = ad.requireAdvertisement();
        final List<AdContent> contens = advertisement.getContents();
        if (contens == null || contens.isEmpty()) {
            throw new ApiException("[VideoAdConverter]AdContentList is empty");
        }
        // A value of 0 or below from getSeconds(0) rejects the ad.
        if (advertisement.getSeconds(0) <= 0) {
            throw new ApiException("VideoAdConverter second can not less then 0");
        }

        // Only pre-roll placements are rejected when DeviceIds.isAvailable() is false; every other
        // position skips this check.
        if (advertisement.getAdPosition() == AdPosition.VIDEO_PRE.getId() && !DeviceIds.isAvailable()) {
            throw new ApiException("VideoPreAd need online to play , Internet is disconnect");
        }

        // The cache key is the first content's convert URL, the same URL downloaded below, so a
        // cache hit skips the download entirely.
        Bitmap bitmap = AdImageLoader.getInstance().getBitmapFromCache(contens.get(0).getConvertUrl());
        String url;
        final AdContent content;
        if (bitmap == null) {
            // Not cached yet: download it, skipping the ad when the download times out
            content = contens.get(0);
            url = content.getConvertUrl();
            bitmap = AdImageLoader.getInstance().loadBitmap(url, DalsariaAdManager.getInstance().getApplicationContext(), new AdImageLoader.DownloadCallback() {
                @Override
                public void onTimeout() {
                    downloadAndStore(content.getConvertMd5(), url);
                    // This throws from the download callback, so whether the ad is skipped depends
                    // on the loader letting it propagate; the cache download starts first.
                    throw new ApiException("download image over time and skip ad!!!");
                }
            });
        }
        // The result now owns this bitmap until release recycles it.
        result.setCoverBitmap(bitmap);
        applyExtraInfo(result, ad.getExtraInfo());
        return result;
    }

    @Override
    public void release(VideoAdData content) {
        // The reference is cleared before recycling so the data object never holds a recycled
        // bitmap.
        Bitmap coverBitmap = content.getCoverBitmap();
        content.setCoverBitmap(null);
        BitmapHelper.recycle(coverBitmap);
    }
}
