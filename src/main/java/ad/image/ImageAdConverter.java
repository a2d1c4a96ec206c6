/*
 * Turns an ad placement into ImageAdData for a splash image ad. It checks the content list and the
 * total display seconds, downloads only the first content's image, records the bitmap and its
 * size, and splits the total seconds evenly across all contents. release undoes convert by
 * dropping and recycling the bitmap.
 */
package ad.image;

import android.graphics.Bitmap;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

import java.util.List;

import app.ad.loader.AdLoadTask;
import app.device.BitmapHelper;
import com.adsdk.core.util.net.image.AdImageLoader;
import app.net.error.ApiException;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdContent;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdPlacement;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.instanceof_.dispatch.Dispatcher;

/**
 * 下载图片并且解析广告信息（获取相关参数放入ImageAdData中）
 * <p>
 * 开机图片广告：
 * 1 。 一次性返回多个广告，在返回信息中以秒为单位，静态返回广告的展示时长
 * 2 。 按照展示时长和图片的数目的关系来处理轮播
 *
 */
public class ImageAdConverter extends AdLoadTask<ImageAdData> {

    public ImageAdConverter(Dispatcher dispatcher) {
        super(dispatcher);
    }

    /**
     * 下载第一张广告图片并生成ImageAdData
     */
    @Override
    public ImageAdData convert(AdPlacement request) throws Throwable {
        List<AdContent> adContents = request.requireAdvertisement().getContents();
        if (adContents == null || adContents.isEmpty()) {
            throw new ApiException("[ImageAdConverter]AdContentList is empty");
        }
        // A total of zero or less is rejected before any download starts.
        int seconds = request.requireAdvertisement().getSeconds(0);
        if (seconds <= 0) {
            throw new ApiException("second can not less then 0");
        }
        // More contents than seconds would make the integer division below yield zero seconds per
        // image, so this check keeps each image at one second or more.
        if (adContents.size() > seconds) {
            throw new ApiException("image show time must more than 1 second");
        }
        final ImageAdData data = new ImageAdData(request);
        AdContent adContent = adContents.get(0);
        final String mediaUrl = adContent.getAdMediaUrl();
        final String md5 = adContent.getMd5();
        // The timeout callback passes the md5 and URL to downloadAndStore and then throws, so a
        // slow download ends the conversion with an ApiException instead of returning a bitmap.
        Bitmap bitmap = AdImageLoader.getInstance().loadBitmap(mediaUrl, DalsariaAdManager.getInstance().getApplicationContext(), new AdImageLoader.DownloadCallback() {
            @Override
            public void onTimeout() {
                downloadAndStore(md5, mediaUrl);
                throw new ApiException("download image over time and skip ad!!!");
            }
        });
        if (bitmap == null) {
            throw new ApiException("[ImageAdConverter]bitmap is null");
        } else {
            data.setAdBitmap(bitmap);
            data.setWidth(bitmap.getWidth());
            data.setHeight(bitmap.getHeight());
        }
        // Integer division drops the remainder: 10 seconds over 3 contents gives 3 seconds each.
        int showSeconds = seconds / adContents.size();
        data.setShowSeconds(showSeconds);
        applyExtraInfo(data, request.getExtraInfo());
        return data;
    }

    /**
     * 释放资源
     */
    @Override
    public void release(ImageAdData data) {
        //释放广告图片
        Bitmap bitmap = data.getAdBitmap();
        // The field is cleared before recycling, so the data never keeps a reference to a recycled
        // bitmap.
        data.setAdBitmap(null);
        BitmapHelper.recycle(bitmap);
    }


}
