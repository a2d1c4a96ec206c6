/*
 * Binds GifAdData to a GifAdView. When the data already holds bytes they go straight to the view.
 * Otherwise downloadGif fetches the first content's media URL on the THREAD dispatcher and checks
 * the md5. It then stores the bytes in AdImageLoader's disk cache and hands them to the view on
 * MAIN, or reports an error to the listener on MAIN. canBind returns true in both cases, so the
 * view can be bound before the GIF arrives.
 */
package synchronized_.synchronized_.synchronized_.volatile_.strictfp_.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.provider.bll.entry.AdPosition;

import app.net.error.ApiException;
import app.ad.view.BaseAdPresenter;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdContent;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.Advertisement;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.instanceof_.dispatch.Dispatchers;
import app.device.Md5Hasher;
import com.adsdk.core.util.net.http.HttpDownloader;
import com.adsdk.core.util.net.image.AdImageLoader;

public class GifAdPresenter extends BaseAdPresenter<GifAdView, GifAdData> {

    public AdContent adContent;

    private void downloadGif(final GifAdView view) {
        Dispatchers.THREAD.execute(new Runnable() {
            @Override
            public void run() {
                final byte[] bytes = new HttpDownloader().download(adContent.getAdMediaUrl(), null);
                // Null, empty or md5-mismatched bytes all fall through to the single error report
                // below.
                if (bytes != null && bytes.length > 0) {
                    //验证MD5
                    if (adContent.getMd5().equals(Md5Hasher.getInstance().hash(bytes))) {
                        // Stored under the media URL, the same key GifAdConverter passes to
                        // getCachedBytes.
                        AdImageLoader.getInstance().getDiskCache().put(adContent.getAdMediaUrl(), bytes);
                        Dispatchers.MAIN.execute(new Runnable() {
                            @Override
                            public void run() {
                                view.setGifImageViewBytes(bytes);
                            }
                        });
                        // Returning here keeps the failure branch from also running.
                        return;
                    }
                }
                Dispatchers.MAIN.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (getListener() != null) {
                            getListener().onError(new ApiException("Download gif fail"));
                        }
                    }
                });
            }
        });
    }


    @Nullable
    @Override
    public GifAdView createView(@NonNull Context context) {
        return new GifAdView(context);
    }

    @Override
    public boolean canBind(GifAdView view, GifAdData gifAdData) throws Throwable {
        // Missing data, view or advertisement makes canBind return false before any download
        // starts.
        if (gifAdData == null || view == null) {
            return false;
        }

        byte[] bytes = gifAdData.getBytes();
        Advertisement advertisement = gifAdData.getRequest().requireAdvertisement();
        if (advertisement == null) {
            return false;
        }
        // Only the first content entry is used; an empty list throws here. The download reads it,
        // so it is set before the download starts.
        adContent = advertisement.getContents().get(0);
        if (bytes == null) {
            downloadGif(view);
        } else {
            view.setGifImageViewBytes(bytes);
        }

        if (bytes == null) {
            view.getGifImageView();
        }
        view.setSplashAdTipVisible(advertisement.isClickable(false));

        Bitmap bitmap = gifAdData.getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            Integer priority = gifAdData.getRequest().getPriority();
            // The app icon needs a usable bitmap and a non-null, non-zero priority; its flag is
            // true only for the VIDEO_PAUSE position.
            if (priority != null && priority != 0) {
                view.setAppIcon(bitmap, advertisement.getAdPosition() == AdPosition.VIDEO_PAUSE.getId());
            }
        }
        return true;
    }

    @Override
    public void onUnbind(GifAdView view) throws Throwable {
        if (view != null) {
            view.release();
            view.setGifImageViewBytes(null);
        }
    }

}
