/*
 * Updates a splash-style ad view on each countdown tick, using the advertisement's position type
 * and the response status, which holds the seconds left. Screen-saver ads fade their text, icon
 * and image in on the first tick and out on the last. Pause and float video types show no number;
 * every other type shows it. Pre-roll video and splash ads reveal their skip control once the skip
 * time has passed. Focus is requested only for splash, screen-saver and pre-roll types on a
 * matched screen size.
 */
package app.ad.binder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsaria.euthenia.provider.bll.entry.AdPosition;

import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdPlacement;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.Advertisement;
import ads.splash.view.SplashAdView;
import ad.image.ImageAdView;
import app.net.model.Response;

/*
 * 为所有的广告类型关联视图模板
 */
public class AdViewBinder<V extends SplashAdView, R extends Response<AdPlacement>> extends AutoFinishBinder<V, R> {
    @Override
    public void bind(V view, R response) throws Throwable {
        Advertisement advertisement = response.getRequest().getAdvertisement();
        Integer adType = advertisement.getAdPosition();

        if (adType == AdPosition.SCREEN_SAVER.getId()
                || adType == AdPosition.VIDEO_PAUSE.getId()
                || adType == AdPosition.VIDEO_FLOAT.getId()
                ) {
            if (adType == AdPosition.SCREEN_SAVER.getId()) {
                // Status 1 is the last tick before the countdown reaches zero, so the views fade
                // out. A status equal to the full length is the first tick, so they fade back in.
                // With 5 seconds the ticks run 5, 4, 3, 2, 1: fade in at 5, fade out at 1.
                if (response.getStatus() == 1) {
                    fadeViews(view, 0.0f);
                } else if (response.getStatus() == advertisement.getSeconds().intValue()) {
                    fadeViews(view, 1.0f);
                }
            }
        } else { // 闪屏、视频广告需要展示倒计时数字
            view.setTime(response.getStatus());
        }

        // TAB是否显示
        if (advertisement.getShowAd().intValue() == 1) {
            view.setAdTagHideEnable(true);
        } else {
            view.setAdTagHideEnable(false);
        }
        if (adType == AdPosition.VIDEO_PRE.getId()) {
            // Skip becomes available once skipTime seconds have elapsed. With 15 seconds and a
            // skip time of 5, 15 - 5 = 10, so it shows from status 10 downward. Back navigation is
            // enabled along with it, but only on a matched screen size.
            if (advertisement.getSeconds(0) - advertisement.getSkipTime(0) >= response.getStatus()) {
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
            if (advertisement.getSeconds(0) - advertisement.getSkipTime(0) >= response.getStatus()) {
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
            // Splash ads always enable the tag hide, overriding the showAd choice made above.
            view.setAdTagHideEnable(true);
        }
        // Step2. if is ad we can request focus

        if (adType == AdPosition.SPLASH.getId()  //闪屏
                || adType == AdPosition.SCREEN_SAVER.getId()  // 屏保
                || adType == AdPosition.VIDEO_PRE.getId() // 视频广告
                ) {
            if (view.isScreenSizeMatched()) {
                view.setFocusable(true);
                view.requestFocus();
            } else {
                view.setFocusable(false);
                view.clearFocus();
            }
        } else {
            view.setFocusable(false);
            view.clearFocus();
        }
    }

    /**
     * Fades the views over one second, and each animation starts on its own. The cast requires the
     * view to be an ImageAdView; if it is not, the failure propagates out of bind.
     */
    private void fadeViews(V view, float to) {
        TextView adTextTv = view.getAdTextTv();
        if (adTextTv != null) {
            adTextTv.animate().
                    alpha(to).setDuration(1000L);
        }
        ImageView appIconView = view.getAppIconView();
        if (appIconView != null) {
            appIconView.animate().
                    alpha(to).setDuration(1000L);
        }
        ((ImageAdView) view).getAdImageView()
                .animate()
                .alpha(to)
                .setDuration(1000L);
    }
}
