/*
 * Splash view that adds one full-size ImageView for the ad image to the SplashAdView container.
 * The constructor builds it through initScreenSize, which adds the image view and then hands over
 * to the base class's own size setup.
 */
package ad.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import ads.splash.view.SplashAdView;

/**
 * 图片广告的容器视图
 *
 */
public class ImageAdView extends SplashAdView {

    public ImageView adImageView;

    public ImageAdView(Context context) {
        super(context);
        initScreenSize(context);
    }

    public ImageView getAdImageView() {
        return adImageView;
    }

    public void setAdImageBitmap(Bitmap bitmap) {
        // If the image view is null, the call does nothing, so clearing the bitmap on unbind
        // cannot throw.
        if (adImageView != null) {
            adImageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public final void initScreenSize(Context context) {
        adImageView = new ImageView(context);
        // FIT_XY stretches the bitmap to the view's bounds without keeping its aspect ratio, and
        // black shows wherever no image is drawn.
        adImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        adImageView.setBackgroundColor(Color.BLACK);
        adImageView.setTag("ad_image");
        // The image fills the whole container.
        ViewGroup.LayoutParams layoutParams = createLayoutParams(0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adImageView.setLayoutParams(layoutParams);
        addView(adImageView);

        // ========== 调用真实完成大小的初始化 ==========
        super.initScreenSize(context);
    }

}
