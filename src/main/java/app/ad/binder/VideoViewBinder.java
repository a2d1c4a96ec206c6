/*
 * Drives a video ad's on-screen countdown. attach finds the player view and posts a runnable on
 * the main handler, and that runnable repeats once a second. Each tick recomputes the remaining
 * seconds from the player position, stores them as the response status and reruns bind, which
 * redraws the timer, skip control and focus for that status. The countdown ends when
 * remainingSeconds goes negative, either on the normal finish or when the elapsed-tick guard
 * trips, and reset cancels any pending tick.
 */
package app.ad.binder;

import android.view.View;

import com.dalsaria.euthenia.provider.bll.entry.AdPosition;

import java.lang.ref.WeakReference;

import ads.splash.view.AdVideoPlayer;
import ads.splash.view.SplashAdView;
import app.ad.view.AdViewCallback;
import app.ad.view.BaseAdPresenter;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.instanceof_.dispatch.MainThreadDispatcher;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdPlacement;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.Advertisement;
import app.net.model.Response;

public class VideoViewBinder<V extends SplashAdView, R extends Response<AdPlacement>>
    extends BaseAdBinder<V, R> {

  public int originSeconds; // 广告默认播放时长
  public int remainingSeconds; // 广告剩余播放时长
  public int playedSeconds; // 广告累计播放时长，防止异常阻塞
  public AdVideoPlayer videoView;
  /**
   * Player position in whole seconds from the last tick; it keeps its old value when no player
   * view was found.
   */
  public int currentSeconds;

  public Runnable countdownRunnable = new Runnable() {
    @Override
    public void run() {
      // A negative remainingSeconds is the only stop signal; zero still reposts once more so
      // updateProgress can report the auto finish, which sets it negative.
      if (remainingSeconds < 0) {
        return;
      }
      if (remainingSeconds >= 0) {
        MainThreadDispatcher.handler.postDelayed(countdownRunnable, 1000);
      }
      updateProgress();
    }
  };

  @Override
  public void bind(V view, R response) throws Throwable {
    final Advertisement ad = response.getRequest().getAdvertisement();
    final Integer adType = ad.getAdPosition();
    // Status is the remaining seconds written by updateProgress; screen-saver and pause ads never
    // show the timer.
    if (response.getStatus() > 0 && adType != AdPosition.SCREEN_SAVER.getId() && adType != AdPosition.VIDEO_PAUSE.getId()) {
      view.setTime(response.getStatus());
    }
    view.setAdTagHideEnable(ad.getShowAd() == 1);
    if (adType == AdPosition.VIDEO_PRE.getId()) {
      // Skip appears once enough has played: with 15 seconds and skipTime 5, 15 - 5 = 10 >= status
      // holds from 10 seconds remaining on. A null skipTime leaves the skip state untouched.
      if (ad.getSkipTime() != null && ad.getSeconds(0) - ad.getSkipTime() >= response.getStatus()) {
        if (view.isScreenSizeMatched()) {
          holder.setBackEnabled(true);
          view.setSkipAdVisible(View.VISIBLE);
          view.invalidate();
        } else {
          holder.setBackEnabled(false);
          view.setSkipAdVisible(View.INVISIBLE);
        }
      }
      view.setSplashAdVisible(false);
    } else if (adType == AdPosition.SPLASH.getId()) {
      int skiptime = ad.getSeconds(0) - ad.getSkipTime(0);
      if (skiptime >= response.getStatus()) {
        if (view.isScreenSizeMatched()) {
          holder.setBackEnabled(true);
          view.setSplashSkipAdVisible(View.VISIBLE);
          view.invalidate();
        } else {
          holder.setBackEnabled(false);
          view.setSplashSkipAdVisible(View.INVISIBLE);
        }
      }
      view.setSplashAdVisible(true);
      view.setAdTagHideEnable(true);
    }
    // Only splash, screen-saver and pre-roll ads on a matched screen take focus; every other case
    // drops it.
    if ((adType == AdPosition.SPLASH.getId() || adType == AdPosition.SCREEN_SAVER.getId() || adType == AdPosition.VIDEO_PRE.getId()) && view.isScreenSizeMatched()) {
      view.setFocusable(true);
      view.requestFocus();
    } else {
      view.setFocusable(false);
      view.clearFocus();
    }
  }

  @Override public void reset() {
    super.reset();
    // Cancels a queued tick so no countdown outlives the reset.
    MainThreadDispatcher.handler.removeCallbacks(countdownRunnable);
  }

  @Override
  public void attach(BaseAdPresenter<V, R> holder, R response, WeakReference<V> view) {
    super.attach(holder, response, view);
    videoView = (AdVideoPlayer) view.get().findViewWithTag("ad_video");
    Advertisement advertisement = response.getRequest().requireAdvertisement();
    // Both start at the ad's full duration; a zero or negative duration never starts the
    // countdown.
    originSeconds = remainingSeconds = advertisement.getSeconds(0);

    if (originSeconds > 0) {
      MainThreadDispatcher.handler.postDelayed(countdownRunnable, 0);
    }
  }

  private void updateProgress() {
    AdViewCallback<V, R> callback = holder.getListener();
    // The guard compares the value before the increment: with originSeconds 10 the limit is 15, so
    // it trips on the 17th tick, when playedSeconds goes from 16 to 17, and only when a listener
    // exists.
    if (playedSeconds++ > originSeconds * 1.5 && callback != null) {
      // 累计计时超过原时长的1.5倍仍未结束时，停止倒计时
      callback.onMessage("video play time over 50% of originSecond after " + playedSeconds);
      remainingSeconds = -1;
      return;
    }

    if (remainingSeconds > 0) {
      V view = getView();
      if (view != null) {
        try {
          if (videoView != null) {
            // A position of 4600 ms rounds to 5, so with originSeconds 10 the remaining time
            // becomes 5.
            currentSeconds = Math.round(videoView.getCurrentPosition() / 1000f);
          }
          remainingSeconds = originSeconds - currentSeconds;
          response.setStatus(remainingSeconds);
          // Rerunning bind refreshes the timer and skip visibility for the new status; its
          // failures go to the listener instead of stopping the ticks.
          bind(view, response);
        } catch (Throwable throwable) {
          if (callback != null) {
            callback.onError(throwable);
          }
        }
      }

    } else {
      response.setStatus(0);
      // Reported once: the countdown stops here.
      remainingSeconds = -1;
      if (callback != null) {
        callback.onMessage("Auto finish after " + originSeconds + " seconds.");
      }
    }
  }
}
