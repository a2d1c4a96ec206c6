/*
 * Plays a video ad inside a VideoAdView and reports failures to the listener and
 * DalsariaAdManager's presenter. canBind stores the view, data and first ad content, then plays a
 * cached file if one exists. Otherwise it returns false, records startTime and has VideoCache
 * prefetch with this object as the callback. When call receives the result, playback starts only
 * for a non-empty path inside the five-second window, and the stored view and data then go to
 * bindViewSafely. onError retries once with the m3u8 URL before reporting, and onUnbind detaches
 * the player listeners.
 */
package app.video.ad.convert;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.provider.bll.entry.AdPosition;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.net.error.ApiException;
import app.ad.view.AdViewCallback;
import app.ad.view.BaseAdPresenter;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.cache.VideoCache;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdContent;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.Advertisement;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.instanceof_.dispatch.Dispatchers;
import ads.splash.view.AdVideoPlayer;
import app.ad.sdk.device.callback.Callback;

public class VideoAdPresenter extends BaseAdPresenter<VideoAdView, VideoAdData>
        implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, Callback<String, String> {

    public static final String TAG = VideoAdPresenter.class.getSimpleName();
    public AdVideoPlayer videoView;
    public VideoAdData adData;
    public AdContent adContent;
    public VideoAdView view;
    public ImageView backgroundView;
    /**
     * Allows one m3u8 retry per bind: canBind resets it to false, and onError sets it before
     * retrying, so a second failure falls through to reporting.
     */
    public boolean errorRetried;
    public int adPosition;
    /**
     * Set by playFile only when the file is missing and read by call to time the download; 0 means
     * no such attempt was recorded, which call treats as a timeout.
     */
    public long startTime;

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (listener != null) {
            listener.onMessage("video onCompleted.");
        }
        if (videoView != null) {
            videoView.setCompleted(true);
        }
        if (view != null) {
            view.release();
        }
    }


    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        //尝试用m3u8
        if (!errorRetried) {
            errorRetried = true;
            try {
                // the player releases its own MediaPlayer when it opens the stream
                videoView.setVideoPath(adContent.getM3u8Url());
                videoView.start();
                // True reports this error as handled, so the listener and the ad manager hear
                // nothing unless the m3u8 attempt fails too.
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //开屏广告清除缓存
        if (adPosition == AdPosition.SPLASH.getId()) {
            // With the md5-keyed file removed, the next splash canBind finds no cached path and
            // prefetches again instead of replaying the same file.
            VideoCache.deleteAsync(adContent.getMd5());
        }

        if (listener != null) {
            listener.onError(new ApiException("media player error=" + what + ",i1=" + extra));
        }
        DalsariaAdManager.getInstance().getDalsariaAdPresenter().onAdFailed(adContent);
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        try {
            mediaPlayer.start();
            backgroundView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // onUnbind may null backgroundView before this delayed task runs, so the
                        // field is checked again here.
                        if (backgroundView != null) {
                            backgroundView.setImageBitmap(null);
                        }
                    } catch (Exception e) {
                    }
                }
            }, 200);
        } catch (Throwable e) {
            if (listener != null) {
                listener.onError(e);
            }
        }
    }

    /**
     * Returns true only when the file exists and a player is attached, after making this presenter
     * the player's error, completion and prepared listener. A missing file records startTime,
     * while an existing file with no player returns false and leaves startTime alone.
     */
    private boolean playFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            if (videoView != null) {
                videoView.setVideoPath(path);
                videoView.setOnErrorListener(this);
                videoView.setOnCompletionListener(this);
                videoView.setOnPreparedListener(this);
                videoView.start();
                return true;
            }
        } else {
            startTime = System.currentTimeMillis();
        }
        return false;
    }

    @Nullable
    @Override
    public VideoAdView createView(@NonNull Context context) {
        return new VideoAdView(context);
    }

    @Override
    public boolean canBind(VideoAdView view, VideoAdData adData) throws Throwable {
        this.view = view;
        this.adData = adData;
        errorRetried = false;
        // Only the first content entry is used; an empty list throws out of canBind.
        adContent = adData.getRequest().requireAdvertisement().getContents().get(0);
        videoView = view.getVideoView();
        adPosition = adData.getRequest().requireAdvertisement().getAdPosition();
        adContent.setAdId(adData.getRequest().getAdId());
        boolean result;
        // Splash ads look up the cache by md5 and others by m3u8 URL; either way a miss returns
        // false, and the prefetch result comes back through call.
        if (adPosition == AdPosition.SPLASH.getId()) {
            String path = VideoCache.getVideoPath(adContent.getMd5());
            if (playFile(path)) {
                result = true;
            } else {
                result = false;
                VideoCache.prefetchWithReporter(true, adContent, this);
            }
        } else {
            String path = VideoCache.getVideoPath(adContent.getM3u8Url());
            if (playFile(path)) {
                result = true;
            } else {
                result = false;
                VideoCache.prefetchWithReporter(true, adContent, this);
            }
        }
        this.backgroundView = view.getBackgroundView();
        Bitmap backgroundBitmap = adData.getCoverBitmap();
        if (backgroundBitmap != null) {
            this.backgroundView.setImageBitmap(backgroundBitmap);
        }
        Bitmap bitmap = adData.getBitmap();
        Advertisement advertisement = null;
        // The app icon needs a usable bitmap and a non-null, non-zero priority; its second
        // argument is true for the VIDEO_PAUSE position.
        if (bitmap != null && !bitmap.isRecycled()) {
            Integer priority = adData.getRequest().getPriority();
            advertisement = adData.getRequest().requireAdvertisement();
            if (priority != null && priority != 0) {
                view.setAppIcon(bitmap, advertisement.getAdPosition() == AdPosition.VIDEO_PAUSE.getId());
            }
        }

        view.setAdTagHideEnable(adData.getRequest().getAdvertisement().getShowAd(0) == 1);
        // advertisement is assigned only when the bitmap check passed, so the splash tip is
        // updated only in that case.
        if (advertisement != null) {
            view.setSplashAdTipVisible(advertisement.isClickable(false));
        }
        return result;
    }

    @Override
    public void onUnbind(VideoAdView view) throws Throwable {
        if (videoView != null) {
            videoView.setCompleted(true);
            // With the listeners cleared, later player events no longer reach this presenter, and
            // the null backgroundView makes a pending cover-clearing task skip.
            videoView.setOnErrorListener(null);
            videoView.setOnPreparedListener(null);
            videoView.setOnCompletionListener(null);
            videoView = null;
            backgroundView = null;
            view.release();
        }
    }

    @Override
    public String call(final String path) {
        // All handling runs on the main dispatcher, whatever thread reports; the return value is
        // always null.
        Dispatchers.MAIN.execute(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(path)) {
                    AdViewCallback<VideoAdView, VideoAdData> listener = getListener();
                    if (listener != null) {
                        listener.onError(new ApiException("video download fail"));
                    }
                } else {
                    // only play when the download finished within 5 seconds of the first attempt
                    if (startTime > 0 && System.currentTimeMillis() - startTime <= TimeUnit.SECONDS.toMillis(5)) {
                        // For example, startTime 10000 and a report at 14500 give 4500 ms, within
                        // the 5000 ms limit, so the file plays and bindViewSafely gets the stored
                        // view and data; a report at 15001 gives 5001 ms and takes the timeout
                        // branch.
                        if (playFile(path)) {
                            bindViewSafely(view, adData);
                        } else {
                            AdViewCallback<VideoAdView, VideoAdData> listener = getListener();
                            if (listener != null) {
                                listener.onError(new ApiException("play video error"));
                            }
                        }
                    } else {
                        AdViewCallback<VideoAdView, VideoAdData> listener = getListener();
                        if (listener != null) {
                            listener.onError(new ApiException("download video time out"));
                        }
                    }
                }
            }
        });
        return null;
    }
}
