/*
 * Shows a rounded, half-transparent black box holding four text views: an ad label, a separator
 * line, the remaining seconds and a back-key hint. attachTo creates the box and adds it straight
 * to the splash ad view, not to this element. layoutViews then applies the layout params and
 * styles the children. applyVisibility reveals the line and the hint with a slide-in. Call setSize
 * and setTime before layoutViews, because the style reads them only at that moment. attachTo must
 * come first, since the methods that touch the children need them to exist.
 */
package ad.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ads.splash.view.SplashAdView;
import ad.AdElementView;

public class AdSkipView extends AdElementView {
    public RelativeLayout container;
    public TextView adText;
    public View line;
    public TextView countdownText;
    public TextView hintText;
    public int time;
    public int textSize;
    public int cornerRadius;

    public AdSkipView(Context context) {
        super(context);
    }

    private float getTextSize() {
        return textSize;
    }

    private float getCornerRadius() {
        return cornerRadius;
    }

    /**
     * Reads textSize, cornerRadius and time when it runs, so a later setTime shows only after
     * another layoutViews; for example, time 5 renders as "5s". The colour 0x80000000 is black at
     * alpha 0x80, about half opacity.
     */
    private void applyStyle() {
        GradientDrawable countdownBg = new GradientDrawable();
        countdownBg.setColor(0x80000000);
        float cornerRadius = getCornerRadius();
        countdownBg.setCornerRadius(cornerRadius);
        container.setBackgroundDrawable(countdownBg);

        adText.setText("广告");
        adText.setTextSize(getTextSize());
        adText.setTextColor(Color.WHITE);

        countdownText.setText(getTime() + "s");
        countdownText.setTextSize(getTextSize());
        countdownText.setTextColor(Color.WHITE);

        line.setBackgroundColor(Color.WHITE);

        hintText.setText("按返回键退出");
        hintText.setTextSize(getTextSize());
        hintText.setTextColor(Color.WHITE);
    }

    public int getTime() {
        return time;
    }

    /**
     * Touches only the box and the ad label; it throws if attachTo has not created them.
     */
    public void setAdSkipVisibility(int visibility) {
        container.setVisibility(visibility);
        adText.setVisibility(visibility);
    }

    /**
     * params order is 0 label, 1 line, 2 countdown, 3 hint, 4 box, so fewer than five entries
     * throws. Before attachTo or after detach the box is null and nothing happens.
     */
    public void layoutViews(LayoutParams... params) {
        if (container != null) {
            container.setLayoutParams(params[4]);
            adText.setLayoutParams(params[0]);
            line.setLayoutParams(params[1]);
            countdownText.setLayoutParams(params[2]);
            hintText.setLayoutParams(params[3]);
            applyStyle();
        }

    }

    public void setTime(int time) {
        this.time = time;
    }

    @Override
    public void attachTo(SplashAdView adView) {
        // The guard makes a repeated attachTo reuse the existing children. The line and the hint
        // start GONE, and only applyVisibility reveals them.
        if (container == null) {
            container = new RelativeLayout(getContext());
            adText = new TextView(getContext());
            line = new TextView(getContext());
            countdownText = new TextView(getContext());
            hintText = new TextView(getContext());

            line.setVisibility(GONE);
            hintText.setVisibility(GONE);

            container.addView(adText);
            container.addView(line);
            container.addView(countdownText);
            container.addView(hintText);
            adView.addView(container);
        }
        // The box starts INVISIBLE on every attach and is shown later through setAdSkipVisibility.
        setAdSkipVisibility(INVISIBLE);
    }

    @Override
    public void setWidgetLayoutParams(LayoutParams layoutParams) {

    }

    @Override
    public void detach() {
        // Only the box reference is dropped; the other fields still point at the old children. The
        // next attachTo builds a fresh set, while the old box stays hidden in the ad view.
        if (container != null) {
            container.setVisibility(GONE);
            container = null;
        }
    }

    public boolean applyVisibility(int visibility) {
        boolean visible = visibility == View.VISIBLE;
        // the hint is revealed from its left edge once, when it turns visible
        boolean shown = hintText.getVisibility() == View.VISIBLE;
        hintText.setVisibility(visibility);
        line.setVisibility(visibility);

        // Scales width from 0 to full with height unchanged about the default top-left pivot, so
        // the hint grows from its left edge and fillAfter keeps it at full size.
        ScaleAnimation animation = new ScaleAnimation(0f, 1f, 1f, 1f);
        animation.setFillAfter(true);
        animation.setDuration(300);
        // Plays only on a change from not visible to VISIBLE, so repeated VISIBLE calls do not
        // replay it. The return value tells whether VISIBLE was requested.
        if (visible && !shown) {
            hintText.startAnimation(animation);
        }
        return visible;
    }

    /**
     * Sets the text size and the corner radius of the container.
     */
    public void setSize(int textSize, int cornerRadius) {
        this.cornerRadius = cornerRadius;
        this.textSize = textSize;
    }
}
