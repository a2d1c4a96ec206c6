package com.dalsaria.gonzalez.delegate;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.dalsaria.gonzalez.IGonView;
import com.dalsaria.gonzalez.R;

/**
 * Keeps a view's Gon values, in pixels of the 1920x1080 design, and writes them into its layout
 * params and paddings in screen pixels. A value that was never set leaves the view's own one alone;
 * a width or height of -1 or -2 stays MATCH_PARENT or WRAP_CONTENT.
 */
public class GonViewDelegate implements IGonView {
    /**
     * Marks a value as never set; MIN_VALUE cannot collide with a real size or with -1 or -2.
     */
    public static final int UNSET = Integer.MIN_VALUE;
    private static final int DESIGN_WIDTH = 1920;
    private static final int DESIGN_HEIGHT = 1080;

    protected final View view;
    private int width = UNSET, height = UNSET;
    private int paddingLeft = UNSET, paddingTop = UNSET, paddingRight = UNSET, paddingBottom = UNSET;
    private int marginLeft = UNSET, marginTop = UNSET, marginRight = UNSET, marginBottom = UNSET;

    public GonViewDelegate(View view) {
        this.view = view;
    }

    public void initAttributes(Context context, AttributeSet attrs) {
        // Without attributes, the view keeps its own padding and params.
        if (attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GonView);
        readAttributes(a);
        // The TypedArray must not be used after it is recycled.
        a.recycle();
    }

    protected void readAttributes(TypedArray a) {
        width = a.getInt(R.styleable.GonView_gon_width, UNSET);
        height = a.getInt(R.styleable.GonView_gon_height, UNSET);
        // A side-specific attribute wins; gon_padding is only the default for the other sides, and
        // UNSET when neither is given.
        int padding = a.getInt(R.styleable.GonView_gon_padding, UNSET);
        paddingLeft = a.getInt(R.styleable.GonView_gon_paddingLeft, padding);
        paddingTop = a.getInt(R.styleable.GonView_gon_paddingTop, padding);
        paddingRight = a.getInt(R.styleable.GonView_gon_paddingRight, padding);
        paddingBottom = a.getInt(R.styleable.GonView_gon_paddingBottom, padding);
        int margin = a.getInt(R.styleable.GonView_gon_margin, UNSET);
        marginLeft = a.getInt(R.styleable.GonView_gon_marginLeft, margin);
        marginTop = a.getInt(R.styleable.GonView_gon_marginTop, margin);
        marginRight = a.getInt(R.styleable.GonView_gon_marginRight, margin);
        marginBottom = a.getInt(R.styleable.GonView_gon_marginBottom, margin);
        // Padding applies now; the params apply only if the view already has some, and otherwise
        // on its next setLayoutParams.
        applyPadding();
        applyLayoutParams();
    }

    /**
     * Called by the view before it stores new params, so that the Gon values win over theirs.
     */
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if (params == null) {
            return;
        }
        if (width != UNSET) {
            // Negative values are MATCH_PARENT (-1) or WRAP_CONTENT (-2) and pass through
            // unscaled.
            params.width = width < 0 ? width : scaleX(width);
        }
        if (height != UNSET) {
            params.height = height < 0 ? height : scaleY(height);
        }
        // Only params that carry margins receive the Gon margins.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
            // An unset margin keeps whatever the params already hold.
            margins.leftMargin = marginLeft == UNSET ? margins.leftMargin : scaleX(marginLeft);
            margins.topMargin = marginTop == UNSET ? margins.topMargin : scaleY(marginTop);
            margins.rightMargin = marginRight == UNSET ? margins.rightMargin : scaleX(marginRight);
            margins.bottomMargin = marginBottom == UNSET ? margins.bottomMargin : scaleY(marginBottom);
        }
    }

    public int scaleX(int value) {
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        // Multiplying before dividing keeps integer precision: 100 on a 1280-wide screen is
        // 100*1280/1920 = 66.
        return value * metrics.widthPixels / DESIGN_WIDTH;
    }

    public int scaleY(int value) {
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        // For example, 540 on a 720-high screen is 540*720/1080 = 360.
        return value * metrics.heightPixels / DESIGN_HEIGHT;
    }

    private void applyLayoutParams() {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            // Setting the same params again runs the view's hook, which rewrites them with the Gon
            // values and requests layout.
            view.setLayoutParams(params);
        }
    }

    private void applyPadding() {
        // Each unset side keeps the view's current padding.
        view.setPadding(paddingLeft == UNSET ? view.getPaddingLeft() : scaleX(paddingLeft),
                paddingTop == UNSET ? view.getPaddingTop() : scaleY(paddingTop),
                paddingRight == UNSET ? view.getPaddingRight() : scaleX(paddingRight),
                paddingBottom == UNSET ? view.getPaddingBottom() : scaleY(paddingBottom));
    }

    public void setGonPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
        applyPadding();
    }

    @Override
    public void setGonPadding(int value) {
        setGonPadding(value, value, value, value);
    }

    @Override
    public void setGonMargin(int value) {
        // Passing UNSET makes every side keep its current margin.
        marginLeft = marginTop = marginRight = marginBottom = value;
        applyLayoutParams();
    }

    @Override
    public int getGonWidth() {
        // Returns the design value, not the laid-out width.
        return width;
    }

    @Override
    public void setGonWidth(int value) {
        // value is in design pixels, or -1 or -2 for MATCH_PARENT or WRAP_CONTENT.
        width = value;
        applyLayoutParams();
    }

    @Override
    public int getGonHeight() {
        return height;
    }

    @Override
    public void setGonHeight(int value) {
        height = value;
        applyLayoutParams();
    }

    @Override
    public int getGonPaddingLeft() {
        return paddingLeft;
    }

    @Override
    public void setGonPaddingLeft(int value) {
        paddingLeft = value;
        applyPadding();
    }

    @Override
    public int getGonPaddingTop() {
        return paddingTop;
    }

    @Override
    public void setGonPaddingTop(int value) {
        paddingTop = value;
        applyPadding();
    }

    @Override
    public int getGonPaddingRight() {
        return paddingRight;
    }

    @Override
    public void setGonPaddingRight(int value) {
        paddingRight = value;
        applyPadding();
    }

    @Override
    public int getGonPaddingBottom() {
        return paddingBottom;
    }

    @Override
    public void setGonPaddingBottom(int value) {
        paddingBottom = value;
        applyPadding();
    }

    @Override
    public int getGonMarginLeft() {
        return marginLeft;
    }

    @Override
    public void setGonMarginLeft(int value) {
        marginLeft = value;
        applyLayoutParams();
    }

    @Override
    public int getGonMarginTop() {
        return marginTop;
    }

    @Override
    public void setGonMarginTop(int value) {
        marginTop = value;
        applyLayoutParams();
    }

    @Override
    public int getGonMarginRight() {
        return marginRight;
    }

    @Override
    public void setGonMarginRight(int value) {
        marginRight = value;
        applyLayoutParams();
    }

    @Override
    public int getGonMarginBottom() {
        return marginBottom;
    }

    @Override
    public void setGonMarginBottom(int value) {
        marginBottom = value;
        applyLayoutParams();
    }
}
