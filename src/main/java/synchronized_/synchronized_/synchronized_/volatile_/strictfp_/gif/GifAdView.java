/*
 * A SplashAdView filled by one GifImageView, black behind the frames and stretched with FIT_XY,
 * into which the presenter can swap new GIF bytes.
 */
package synchronized_.synchronized_.synchronized_.volatile_.strictfp_.gif;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import ads.splash.view.SplashAdView;
import com.adsdk.core.splash.view.widget.GifImageView;

public class GifAdView extends SplashAdView {
    public GifImageView gifImageView;

    public GifAdView(Context context) {
        super(context);
        initScreenSize(context);
    }

    public GifImageView getGifImageView() {
        return gifImageView;
    }

    public void setGifImageViewBytes(byte[] bytes) {
        // Null bytes or a missing view are ignored, so passing null never clears the current GIF.
        if (gifImageView != null && bytes != null) {
            gifImageView.setBytes(bytes);
            gifImageView.refresh();

        }
    }

    /**
     * Final, so the call from the constructor always runs this body, which adds the GIF view
     * before the superclass's own setup.
     */
    @Override
    public final void initScreenSize(Context context) {
        gifImageView = new GifImageView(context);
        gifImageView.setTag("ad_gif");
        gifImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        gifImageView.setBackgroundColor(Color.BLACK);
        gifImageView.setLayoutParams(createLayoutParams(0, 0, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(gifImageView);
        super.initScreenSize(context);
    }
}
