/*
 * Full-screen ad view that stacks a video player and a background image, both filling the parent
 * with transparent backgrounds. The constructor calls initScreenSize, which creates each child
 * only once and then resets their layout before letting the superclass finish its own sizing. Both
 * children are exposed as public fields and through getters so a presenter can load the video and
 * the image.
 */
package app.video.ad.convert;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ads.splash.view.AdVideoPlayer;
import ads.splash.view.SplashAdMarker;
import ads.splash.view.SplashAdView;

/**
 * Its presenter may bind it later, once the video is downloaded, so a first bind that is not
 * ready yet is no error.
 */
public class VideoAdView extends SplashAdView implements SplashAdMarker {

    /**
     * Added after videoView, so it is drawn above the video.
     */
    public ImageView backgroundView;
    public AdVideoPlayer videoView;

    public VideoAdView(Context context) {
        super(context);
        initScreenSize(context);
    }

    public ImageView getBackgroundView() {
        return backgroundView;
    }

    public AdVideoPlayer getVideoView() {
        return videoView;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public final void initScreenSize(Context context) {
        // The null checks let initScreenSize run again without adding duplicate children.
        if (videoView == null) {
            videoView = new AdVideoPlayer(context);
            addView(videoView);
            videoView.setTag("ad_video");
        }

        if (backgroundView == null) {
            backgroundView = new ImageView(context);
            backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
            backgroundView.setBackgroundColor(0);
            addView(backgroundView);
        }

        // Both children get the same params, so they overlap exactly.
        backgroundView.setLayoutParams(createLayoutParams(0, 0, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        videoView.setLayoutParams(createLayoutParams(0, 0, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        videoView.setBackgroundColor(0);

        // The superclass step runs last, once both children exist.
        super.initScreenSize(context);
    }
}
