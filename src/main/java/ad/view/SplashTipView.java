/*
 * Shows a tip image from assets in an ImageView inside this element, pulsing without end. attachTo
 * loads the drawable, adds the element to the splash ad view and starts the pulse.
 * setWidgetLayoutParams then applies the layout and the drawable. detach stops the pulse and
 * removes everything, so a later attachTo starts over.
 */
package ad.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import java.io.InputStream;

import ads.splash.view.SplashAdView;
import ad.AdElementView;

/**
 * 描述：默认的开屏广告提示
 */
public class SplashTipView extends AdElementView{
    public ImageView tipView;
    public Drawable tipDrawable;

    public SplashTipView(Context context) {
        super(context);
    }

    /**
     * Scales between 70% and 100% around the centre, 800 ms each way, reversing until detach
     * clears it.
     */
    private void startPulseAnimation() {
        ScaleAnimation pulse = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulse.setInterpolator(new AccelerateDecelerateInterpolator());
        pulse.setDuration(800);
        pulse.setRepeatCount(Animation.INFINITE);
        pulse.setRepeatMode(Animation.REVERSE);
        tipView.startAnimation(pulse);
    }

    @Override
    public void setWidgetLayoutParams(LayoutParams layoutParams) {
        // Does nothing before attachTo. The drawable loaded by attachTo is applied here, not at
        // load time.
        if (tipView != null) {
            tipView.setLayoutParams(layoutParams);
            tipView.setImageDrawable(tipDrawable);
        }

    }

    @Override
    public void attachTo(SplashAdView adView) {
        // A load failure is swallowed and tipDrawable keeps its earlier value, null on the first
        // attach, so no image is shown.
        try {
            InputStream is = appContext.getAssets().open("db_icon_splash.png");
            tipDrawable = Drawable.createFromStream(is, "db_icon_splash.png");
        } catch (Throwable e) {

        }
        // The guard keeps a repeated attachTo from adding this element twice.
        if (tipView == null) {
            tipView = new ImageView(appContext);
            addView(tipView);
            adView.addView(this);
        }
        // Runs on every attach and replaces any pulse already running on the image.
        startPulseAnimation();
    }

    @Override
    public void detach() {
        if (tipView != null) {
            tipView.clearAnimation();
            tipView.setVisibility(GONE);
            removeView(tipView);
            removeFromParent();
            tipView = null;
        }
    }
}
