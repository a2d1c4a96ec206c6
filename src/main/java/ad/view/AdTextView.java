package ad.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ads.splash.view.SplashAdView;
import ad.AdElementView;

/**
 * Splash-ad label widget that wraps a lazily created TextView; the TextView exists only between
 * attachTo and detach.
 */
public class AdTextView extends AdElementView {
    public TextView adTextView;
    public int textSize;

    public AdTextView(Context context) {
        super(context);
    }

    /**
     * Divides by scaledDensity because setTextSize(float) takes sp; e.g. textSize 48 at
     * scaledDensity 2.0 gives 24.
     */
    private float getTextSize() {
        return textSize / getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * 设置广告标签的文字样式
     */
    private void applyTextStyle() {

        // Style is reapplied on every setWidgetLayoutParams call, so text, colors and size follow
        // the latest textSize.
        adTextView.setTextColor(-197123);
        adTextView.setGravity(Gravity.CENTER);
        adTextView.setBackgroundColor(1723186370);
        adTextView.setText("广告");
        adTextView.setTextSize(getTextSize());
    }

    public TextView getAdTextTv() {
        return adTextView;
    }

    /**
     * Only changes visibility when it differs, skipping redundant calls; does nothing when not
     * attached.
     */
    public void setAdTagVisibility(boolean isVisible) {
        if (null == adTextView) return;
        if (!isVisible) {
            if (adTextView.getVisibility() != View.GONE) adTextView.setVisibility(View.GONE);
        } else {
            if (adTextView.getVisibility() != View.VISIBLE) adTextView.setVisibility(View.VISIBLE);
        }
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    @Override
    public void setWidgetLayoutParams(RelativeLayout.LayoutParams layoutParams) {
        if (null != adTextView) {
            adTextView.setLayoutParams(layoutParams);
        }
        // Runs even when adTextView is null, which throws inside applyTextStyle, so call this only
        // after attachTo.
        applyTextStyle();
    }

    @Override
    public void attachTo(SplashAdView parent) {
        // Guards against attaching twice; a second call while attached leaves the existing parent
        // untouched.
        if (adTextView == null) {
            adTextView = new TextView(appContext);
            adTextView.setTag("ad_tag");
            // Starts INVISIBLE so it holds its layout space until a visibility call shows it.
            adTextView.setVisibility(View.INVISIBLE);
            addView(adTextView);
            parent.addView(this);
        }
    }

    @Override
    public void detach() {
        if (adTextView != null) {
            adTextView.setVisibility(GONE);
            // The label and this widget leave their parents, and clearing the field lets a later
            // attachTo create a fresh TextView and add this widget again.
            removeView(adTextView);
            removeFromParent();
            adTextView = null;
        }
    }

    /**
     * 显示或隐藏广告标签
     *
     * @param isExpand 为 true 时隐藏广告标签，否则显示
     * @return 是否显示了广告标签
     */
    public boolean setAdVisibility(boolean isExpand) {
        // Returns true only when the label was made visible; a detached label always yields false.
        if (adTextView != null) {
            if (isExpand) {
                adTextView.setVisibility(GONE);
            } else {
                adTextView.setVisibility(VISIBLE);
                return true;
            }
        }
        return false;
    }
}
