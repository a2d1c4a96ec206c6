/*
 * Turns an AdPlacement into GifAdData for a GIF ad. It takes the first content and uses the bytes
 * AdImageLoader has cached for the media URL, or else downloads them with downloadBytes and checks
 * them against the content's md5. It then decodes them once through a throwaway GifImageView to
 * record the width and height. A missing content list, a failed or mismatched download, or an
 * undecodable GIF each throw ApiException, so no GifAdData is returned then.
 */
package synchronized_.synchronized_.synchronized_.volatile_.strictfp_.gif;

import android.graphics.Bitmap;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import app.ad.loader.AdLoadTask;
import app.device.Md5Hasher;
import app.net.error.ApiException;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdContent;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdPlacement;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.instanceof_.dispatch.Dispatcher;
import com.adsdk.core.splash.view.widget.GifImageView;
import com.adsdk.core.util.net.image.AdImageLoader;

public class GifAdConverter extends AdLoadTask<GifAdData> {

    public GifAdConverter(Dispatcher dispatcher) {
        super(dispatcher);
    }


    /**
     * Reads the whole URL body into memory in 1024-byte chunks. Read errors are swallowed, so a
     * partial, empty or null array can come back, and callers must check the content.
     */
    public static byte[] downloadBytes(String url) throws MalformedURLException {
        // A malformed URL throws here, before any stream opens, and leaves the method.
        URL source = new URL(url);
        ByteArrayOutputStream baos = null;
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(source.openStream());
            int len;
            // The buffer is created only after openStream succeeds, which is what the null return
            // below depends on.
            baos = new ByteArrayOutputStream(1024);
            byte[] bytes = new byte[1024];
            while ((len = bis.read(bytes)) != -1) {
                // Only the len bytes read in each pass are copied; read returns -1 at end of
                // stream.
                baos.write(bytes, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bis != null) bis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // If openStream fails, nothing was read: null, which the caller takes as a failed download.
        return baos == null ? null : baos.toByteArray();
    }


    @Override
    public GifAdData convert(AdPlacement adPlacement) throws Throwable {
        List<AdContent> adContents = adPlacement.requireAdvertisement().getContents();
        if (adContents == null || adContents.isEmpty()) {
            throw new ApiException("[GifImageAdConverter]AdContentList is empty");
        }

        GifAdData gifAdData = new GifAdData(adPlacement);

        AdContent content = adContents.get(0);
        String gifUrl = content.getAdMediaUrl();
        byte[] cachedBytes = AdImageLoader.getInstance().getCachedBytes(gifUrl);

        // Cached bytes are used as they are; only a fresh download is checked against the md5, and
        // downloaded bytes are not stored in the cache here.
        if (cachedBytes == null) {
            cachedBytes = downloadBytes(gifUrl);
            //验证MD5
            if (cachedBytes == null || cachedBytes.length == 0
                    || !content.getMd5().equals(Md5Hasher.getInstance().hash(cachedBytes))) {
                throw new ApiException("[GifImageAdConverter] download gif fail");
            }
        }

        gifAdData.setBytes(cachedBytes);

        // The view exists only to decode a bitmap for the size and is released at once.
        GifImageView gifImageView = new GifImageView(DalsariaAdManager.getInstance().getApplicationContext());
        gifImageView.setBytes(cachedBytes);
        Bitmap bitmap = gifImageView.getTmpBitmap();
        gifImageView.release();
        if (bitmap == null || bitmap.isRecycled()) {
            throw new ApiException("[GifImageAdConverter] bitmap is null");
        }

        gifAdData.setWidth(bitmap.getWidth());
        gifAdData.setHeight(bitmap.getHeight());
        applyExtraInfo(gifAdData, adPlacement.getExtraInfo());
        return gifAdData;
    }

    @Override
    public void release(GifAdData data) {

    }

}
