/*
 * Presenter for image ads. canBind copies the ad bitmap and an optional app icon from ImageAdData
 * into an ImageAdView, and onUnbind releases that view. A bind succeeds only when a usable ad
 * bitmap reaches the image view.
 */
package ad.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.dalsaria.euthenia.provider.bll.entry.AdPosition;

import app.ad.view.BaseAdPresenter;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.Advertisement;

/**
 * 此类用于展示图片广告
 *
 */
public class SplashAdController extends BaseAdPresenter<ImageAdView, ImageAdData> {

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return super.onKey(v, keyCode, event);
    }

    /**
     * 创建View
     */
    @Nullable
    @Override
    public ImageAdView createView(@NonNull Context context) {
        return new ImageAdView(context);
    }

    @Override
    public boolean canBind(ImageAdView view, ImageAdData info) throws Throwable {
        // A null argument, or a request with no advertisement, makes the bind fail.
        if (info != null && view != null) {
            Advertisement advertisement = info.getRequest().requireAdvertisement();
            if (advertisement == null) {
                return false;
            }
            // Pause and screen-saver positions change how the icon is set, and the screen-saver
            // position starts both the icon and the image fully transparent.
            boolean isPlayContinue = advertisement.getAdPosition() == AdPosition.VIDEO_PAUSE.getId();
            boolean isScreenSaverAd = advertisement.getAdPosition() == AdPosition.SCREEN_SAVER.getId();
            boolean isFloat = advertisement.getAdPosition() == AdPosition.VIDEO_FLOAT.getId();
            Bitmap adImageBitmap = info.getAdBitmap();
            Bitmap appIconBitmap = info.getBitmap();
            ImageView adImageView = view.getAdImageView();
            ImageView appIconView = view.getAppIconView();
            // A recycled bitmap cannot be drawn, so it counts as no icon.
            boolean hasAppIcon = appIconBitmap != null && !appIconBitmap.isRecycled();
            if (hasAppIcon) { // 显示app Icon
                Integer priority = info.getRequest().getPriority();
                // The icon is set only for a non-null, non-zero priority. Any other priority
                // leaves it unset but does not fail the bind.
                if (priority != null && priority != 0) {
                    view.setAppIcon(appIconBitmap, isPlayContinue || isScreenSaverAd);
                    if (isScreenSaverAd && appIconView != null) {
                        appIconView.setAlpha(0f);
                    }
                }
            }
            // The tip is set before the image check, so it changes even when the bind then returns
            // false.
            view.setSplashAdTipVisible(advertisement.isClickable(false));
            if (adImageView != null && adImageBitmap != null && !adImageBitmap.isRecycled()) {
                adImageView.setImageBitmap(adImageBitmap);
                if (isScreenSaverAd) {
                    adImageView.setAlpha(0f);
                }
                // 绑定成功
                return true;
            }
        }
        return false;
    }

    /**
     * 解绑广告
     */
    @Override
    public void onUnbind(ImageAdView view) throws Throwable {
        // After the view is released, its image is cleared so the ImageView drops its reference to
        // the ad bitmap.
        if (view != null) {
            view.release();
            view.setAdImageBitmap(null);
        }
    }

}
