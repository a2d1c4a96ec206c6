package com.dalsaria.gonzalez.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dalsaria.gonzalez.IGonView;
import com.dalsaria.gonzalez.delegate.GonViewDelegate;

/**
 * A RelativeLayout whose Gon values are on the 1920x1080 design.
 */
public class GonRelativeLayout extends RelativeLayout implements IGonView {
    /**
     * Created in init() right after super's constructor returns, so it is still null while super's
     * constructor runs. Every Gon method below forwards to it, and this class keeps no Gon values
     * of its own.
     */
    private GonViewDelegate delegate;

    /**
     * This is for a view built in code. There is no attribute set, so the delegate has no Gon
     * attributes to read.
     */
    public GonRelativeLayout(Context context) {
        super(context);
        init();
    }

    /**
     * This is for a view inflated from XML. init() must come first, because initAttributes runs on
     * the delegate that init() creates.
     */
    public GonRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        delegate.initAttributes(context, attrs);
    }

    /**
     * The order is the same with a default style: the delegate exists before it reads attrs.
     */
    public GonRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        delegate.initAttributes(context, attrs);
    }

    private void init() {
        delegate = new GonViewDelegate(this);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // The delegate gets the params before super stores them and requests layout, so anything
        // it changes in them is in place for that layout.
        delegate.setLayoutParams(params);
        super.setLayoutParams(params);
    }

    @Override
    public int getGonWidth() {
        return delegate.getGonWidth();
    }

    @Override
    public void setGonWidth(int value) {
        delegate.setGonWidth(value);
    }

    @Override
    public int getGonHeight() {
        return delegate.getGonHeight();
    }

    @Override
    public void setGonHeight(int value) {
        delegate.setGonHeight(value);
    }

    @Override
    public int getGonPaddingLeft() {
        return delegate.getGonPaddingLeft();
    }

    @Override
    public void setGonPaddingLeft(int value) {
        delegate.setGonPaddingLeft(value);
    }

    @Override
    public int getGonPaddingTop() {
        return delegate.getGonPaddingTop();
    }

    @Override
    public void setGonPaddingTop(int value) {
        delegate.setGonPaddingTop(value);
    }

    @Override
    public int getGonPaddingRight() {
        return delegate.getGonPaddingRight();
    }

    @Override
    public void setGonPaddingRight(int value) {
        delegate.setGonPaddingRight(value);
    }

    @Override
    public int getGonPaddingBottom() {
        return delegate.getGonPaddingBottom();
    }

    @Override
    public void setGonPaddingBottom(int value) {
        delegate.setGonPaddingBottom(value);
    }

    @Override
    public int getGonMarginLeft() {
        return delegate.getGonMarginLeft();
    }

    @Override
    public void setGonMarginLeft(int value) {
        delegate.setGonMarginLeft(value);
    }

    @Override
    public int getGonMarginTop() {
        return delegate.getGonMarginTop();
    }

    @Override
    public void setGonMarginTop(int value) {
        delegate.setGonMarginTop(value);
    }

    @Override
    public int getGonMarginRight() {
        return delegate.getGonMarginRight();
    }

    @Override
    public void setGonMarginRight(int value) {
        delegate.setGonMarginRight(value);
    }

    @Override
    public int getGonMarginBottom() {
        return delegate.getGonMarginBottom();
    }

    @Override
    public void setGonMarginBottom(int value) {
        delegate.setGonMarginBottom(value);
    }

    @Override
    public void setGonPadding(int value) {
        delegate.setGonPadding(value);
    }

    @Override
    public void setGonMargin(int value) {
        delegate.setGonMargin(value);
    }
}
