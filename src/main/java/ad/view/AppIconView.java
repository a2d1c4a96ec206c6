/*
 * Shows the app icon bitmap in an ImageView held inside this element, which attachTo places into
 * the splash ad view. setBitmap only stores the bitmap and sets visibility. The image is drawn
 * when setWidgetLayoutParams runs, so a bitmap set after that call appears only once the layout is
 * applied again.
 */
package ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import ads.splash.view.SplashAdView;
import ad.AdElementView;

/**
 * 描述：应用图标，开屏广告上的应用 Logo
 */
public class AppIconView extends AdElementView{
    public ImageView iconView;
    public Bitmap bitmap;

    public ImageView getAppIcon() {
        return iconView;
    }

    public AppIconView(Context context) {
        super(context);
    }

    public void show() {
        if (iconView != null && iconView.getVisibility() != VISIBLE) {
            iconView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setWidgetLayoutParams(LayoutParams layoutParams) {
        // Before attachTo this does nothing. A recycled bitmap is skipped, because the platform
        // cannot draw one.
        if (iconView != null) {
            iconView.setLayoutParams(layoutParams);
            if (bitmap != null && !bitmap.isRecycled()) {
                iconView.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public void attachTo(SplashAdView adView) {
        // The guard keeps a repeated attachTo from adding this element to the ad view twice.
        if (iconView == null) {
            iconView = new ImageView(appContext);
            addView(iconView);
            adView.addView(this);
        }
    }

    /**
     * Before attachTo the bitmap is dropped as well. With showImmediately false the icon goes
     * INVISIBLE, so it keeps its layout space.
     */
    public void setBitmap(Bitmap bitmap, boolean showImmediately) {
        if (iconView != null) {
            this.bitmap = bitmap;
            if (showImmediately) {
                if (iconView.getVisibility() != VISIBLE) {
                    iconView.setVisibility(VISIBLE);
                }
            } else {
                iconView.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * After this, show and setBitmap do nothing until attachTo runs again, which adds this view to
     * its parent anew.
     */
    @Override
    public void detach() {
        if (iconView != null) {
            iconView.setVisibility(GONE);
            removeView(iconView);
            removeFromParent();
            iconView = null;
        }
    }
}
