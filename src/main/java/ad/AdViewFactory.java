/*
 * Builds one splash ad element view for a requested kind and attaches it at once to the
 * SplashAdView given at construction. Callers therefore receive an element whose children are
 * already in that container.
 */
package ad;

import android.content.Context;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

import ads.splash.view.SplashAdView;
import ad.view.AdProgressView;
import ad.view.AdSkipView;
import ad.view.AdTextView;
import ad.view.AppIconView;
import ad.view.SkipButtonView;
import ad.view.SplashTipView;

public class AdViewFactory {
    public SplashAdView adContainer;

    public AdViewFactory(SplashAdView container) {
        this.adContainer = container;
    }

    /**
     * Each branch compares by identity against an AdType constant. Any other enum value, UNKNOWN
     * included, matches no branch and returns null. Every view is built with the manager's
     * application context, not a caller's context.
     */
    public AdElementView createView(Enum adType) {
        Context appContext = DalsariaAdManager.getInstance().getApplicationContext();
        AdElementView view = null;
        if (adType == AdType.COUNTDOWN) {
            view = new AdProgressView(appContext);
        } else if (adType == AdType.APP_ICON) {
            view = new AppIconView(appContext);
        } else if (adType == AdType.SPLASH_TIP) {
            view = new SplashTipView(appContext);
        } else if (adType == AdType.AD_FONT) {
            view = new AdTextView(appContext);
        } else if (adType == AdType.AD_SKIP) {
            view = new AdSkipView(appContext);
        } else if (adType == AdType.SKIP) {
            view = new SkipButtonView(appContext);
        }
        // A null view skips attachTo, so an unmatched kind adds nothing to the container.
        if (view != null) {
            view.attachTo(adContainer);
        }
        return view;
    }
}
