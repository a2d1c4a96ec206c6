package ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

import java.util.HashMap;
import java.util.Map;

import ads.splash.view.SplashAdView;
import ad.view.SkipButtonView;

/**
 * Base for splash ad elements. Subclasses create their children in attachTo and drop them in
 * detach.
 */
public abstract class AdElementView extends RelativeLayout{
    public Context appContext = DalsariaAdManager.getInstance().getApplicationContext();
    public Map<SkipButtonView.SkipElement, View> subElements = new HashMap<>();

    public AdElementView(Context context) {
        super(context);
    }

    public abstract void setWidgetLayoutParams(LayoutParams layoutParams);

    /**
     * Does nothing by default, so the element reaches the ad view only through a subclass
     * override.
     */
    public void attachTo(SplashAdView adView) {

    }

    public abstract void detach();

    /** Takes this element out of the ad view, so a later attachTo can add it again. */
    protected void removeFromParent() {
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
    }

    /**
     * Returns the live map, not a copy. It is empty unless a subclass fills it.
     */
    public Map<SkipButtonView.SkipElement, View> getSubElementsFromWidget() {
        return subElements;
    }
}
