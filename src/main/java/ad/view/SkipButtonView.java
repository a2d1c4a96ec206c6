/*
 * Builds the skip button from three views: a background image, an icon and a text tag. They are
 * added straight to the splash ad view, not to this element, and published in subElements keyed by
 * SkipElement. attachTo loads two asset images and creates the views hidden. layoutViews sets
 * their params, images and tag text. applyVisibility shows or hides all three together. attachTo
 * must come before layoutViews and applyVisibility, which dereference the views.
 */
package ad.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;

import ads.splash.view.SplashAdView;
import ad.AdElementView;

/**
 * 描述：开屏广告的跳过广告按钮
 */

public class SkipButtonView extends AdElementView {
    public enum SkipElement {
        SKIP_AD_BG,
        SKIP_AD_ICON,
        SKIP_AD_TAG
    }

    public ImageView bgView;
    public ImageView iconView;
    public TextView tagView;

    public Drawable bgDrawable;
    public Drawable iconDrawable;
    public int textSize;

    public SkipButtonView(Context context) {
        super(context);
    }

    private void setSkipVisibility(int visibility) {
        bgView.setVisibility(visibility);
        iconView.setVisibility(visibility);
        tagView.setVisibility(visibility);
    }

    private float getTextSize() {
        // textSize holds pixels; dividing by scaledDensity gives the sp value that
        // TextView.setTextSize(float) expects. For example, 36 px at scaledDensity 3 becomes 12
        // sp.
        return textSize / getResources().getDisplayMetrics().scaledDensity;
    }

    private void setUpSkipWidget(SplashAdView adView) {
        SpannableStringBuilder spb = new SpannableStringBuilder("按 \"右键\" 跳过广告");
        // Characters 2 to 5 are the quoted key name with its quotes, coloured opaque orange while
        // the rest stays white.
        spb.setSpan(new ForegroundColorSpan(0xFFFF8900), 2, 6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tagView.setText(spb);
        tagView.setTextColor(0xFFFFFFFF);
        tagView.setTextSize(getTextSize());
        // When the ad view reports no screen size match, all three parts are set INVISIBLE even
        // after their layout is applied.
        if (!adView.isScreenSizeMatched()) {
            setSkipVisibility(INVISIBLE);
        }
    }

    @Override
    public void setWidgetLayoutParams(LayoutParams layoutParams) {

    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    @Override
    public void attachTo(SplashAdView adView) {
        // Any load failure is swallowed. A drawable that fails keeps its earlier value, which is
        // null on the first attach, and layoutViews then sets that value as the image.
        try {
            InputStream bs = appContext.getAssets().open("db_icon_bg.png");
            bgDrawable = Drawable.createFromStream(bs, "db_icon_bg.png");
            InputStream is = appContext.getAssets().open("db_icon_skip.png");
            iconDrawable = Drawable.createFromStream(is, "db_icon_skip.png");
        } catch (Throwable e) {

        }
        // Each view is created only when missing, so only the first attach after construction or
        // after detach adds views to the ad view.
        if (bgView == null) {
            bgView = new ImageView(appContext);
            adView.addView(bgView);
        }
        if (iconView == null) {
            iconView = new ImageView(appContext);
            adView.addView(iconView);
        }
        if (tagView == null) {
            tagView = new TextView(appContext);
            adView.addView(tagView);
        }
        // All three stay hidden until applyVisibility or setUpSkipWidget changes them.
        setSkipVisibility(INVISIBLE);
        // put replaces the earlier entries, so after each attach the map points at the current
        // views.
        subElements.put(SkipElement.SKIP_AD_BG, bgView);
        subElements.put(SkipElement.SKIP_AD_ICON, iconView);
        subElements.put(SkipElement.SKIP_AD_TAG, tagView);
    }

    /**
     * params order is 0 background, 1 icon, 2 tag.
     */
    public void layoutViews(SplashAdView adView, LayoutParams... params) {
        bgView.setLayoutParams(params[0]);
        iconView.setLayoutParams(params[1]);
        tagView.setLayoutParams(params[2]);
        iconView.setImageDrawable(iconDrawable);
        bgView.setImageDrawable(bgDrawable);
        setUpSkipWidget(adView);
    }

    @Override
    public void detach() {
        // Clears only when all three views exist. The hidden views stay in the ad view, and the
        // next attachTo creates new ones.
        if (bgView != null && iconView != null && tagView != null) {
            bgView.setVisibility(GONE);
            iconView.setVisibility(GONE);
            tagView.setVisibility(GONE);
            bgView = null;
            iconView = null;
            tagView = null;
        }
    }

    /**
     * Returns whether VISIBLE was requested.
     */
    public boolean applyVisibility(int visibility) {
        boolean result = visibility == View.VISIBLE;
        setSkipVisibility(visibility);
        return result;
    }
}
