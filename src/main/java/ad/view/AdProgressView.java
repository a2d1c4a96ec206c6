/*
 * Wraps a circular progress bar tagged "ad_timer" as one element of a splash ad view. attachTo
 * builds the bar once, hides it and adds this widget to the parent; setProgress shows the bar and
 * sets its value; detach removes both and clears the field. The layout and progress methods do
 * nothing while the bar is null, that is, before attachTo or after detach.
 */
package ad.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import widget.progress.CircularProgressBar;
import widget.progress.IndexTextRenderer;
import ads.splash.view.SplashAdView;
import ad.AdElementView;

public class AdProgressView extends AdElementView {
    public CircularProgressBar progressBar;

    public AdProgressView(Context context) {
        super(context);
    }

    @Override
    public void setWidgetLayoutParams(RelativeLayout.LayoutParams layoutParams) {
        if (null != progressBar) {
            progressBar.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void attachTo(SplashAdView parent) {
        // The null check makes repeated attachTo calls a no-op, so this widget is added to the
        // parent only once per attach.
        if (progressBar == null) {
            progressBar = new CircularProgressBar(appContext);
            progressBar.setTag("ad_timer");
            addView(progressBar);
            // Stays hidden until the first setProgress call makes it visible.
            progressBar.setVisibility(View.INVISIBLE);
            progressBar.setOnCenterDraw(new IndexTextRenderer());
            parent.addView(this);
        }
    }

    public void setProgress(int progress) {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress);//设置进度
        }
    }

    @Override
    public void detach() {
        if (progressBar != null) {
            progressBar.clearAnimation();
            progressBar.setVisibility(View.GONE);
            // The bar and this widget leave their parents, so a later attachTo can add them again.
            removeView(progressBar);
            removeFromParent();
            progressBar = null;
        }
    }

    /**
     * 更新 progressBar Layout
     */
    public void updateProgressLayout(boolean isAlignMax, RelativeLayout.LayoutParams layoutParams) {
        if (progressBar != null) {
            progressBar.setLayoutParams(layoutParams);
            progressBar.setLargeText(isAlignMax);
        }
    }
}
