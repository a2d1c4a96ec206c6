/*
 * A WebView that exposes the IGonView size, padding and margin accessors by forwarding each of
 * them to a GonViewDelegate bound to this view. All four constructors follow the same order: build
 * the WebView, create the delegate, and then, if attributes were given, let the delegate read
 * them. setLayoutParams informs the delegate before WebView applies the params, so both share one
 * params reference. Padding and margin shortcuts pass a single value and leave its spreading to
 * the delegate.
 */
package com.dalsaria.gonzalez.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dalsaria.gonzalez.IGonView;
import com.dalsaria.gonzalez.delegate.GonViewDelegate;

/**
 * WebView
 */
public class GonWebView extends WebView implements IGonView {
    /**
     * Holds the Gon state for this web view. Only init assigns it, so it is null during the
     * WebView super constructor.
     */
    private GonViewDelegate delegate;

    /**
     * Constructor for views built in code: there are no attributes, so initAttributes is not
     * called.
     */
    public GonWebView(Context context) {
        super(context);
        init();
    }

    public GonWebView(Context context, AttributeSet attrs) {
        super(context, attrs );
        // init runs before initAttributes, which needs a non-null delegate.
        init();
        delegate.initAttributes(context, attrs);
    }

    public GonWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        // defStyleAttr is given only to WebView; the delegate reads the attrs alone.
        delegate.initAttributes(context, attrs);
    }

    /**
     * The matching WebView super constructor exists only from API level 21. The annotation tells
     * lint that this constructor targets that level.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GonWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
        // The same init-then-attributes order as the other constructors; defStyleRes also goes
        // only to WebView.
        delegate.initAttributes(context, attrs);
    }

    private void init() {
        // Creates the delegate for this instance; each constructor calls it once.
        delegate = new GonViewDelegate(this);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // The delegate sees the params before WebView stores them and requests a new layout.
        delegate.setLayoutParams(params);
        super.setLayoutParams(params);
    }

    @Override
    public void setGonPadding(int value) {
        // Passes the single value through; the delegate decides how it maps to the sides.
        delegate.setGonPadding(value);
    }

    @Override
    public void setGonMargin(int value) {
        delegate.setGonMargin(value);
    }

    /**
     * This getter and the accessors below forward unchanged to the delegate and add no checks or
     * caching.
     */
    @Override
    public int getGonPaddingTop() {
        return delegate.getGonPaddingTop();
    }

    @Override
    public void setGonPaddingTop(int value) {
        delegate.setGonPaddingTop(value);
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
}
