/*
 * A TextView that exposes the IGonView size, padding and margin accessors, plus the IGonTextView
 * text size and maximum width and height. Each of these calls is forwarded to a
 * GonTextViewDelegate created for this view. Construction runs TextView first, then creates the
 * delegate, then lets it read the XML attributes when any are given. setLayoutParams passes the
 * same params to the delegate before TextView applies them, so the delegate is never behind the
 * view's own params.
 */
package com.dalsaria.gonzalez.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaria.gonzalez.IGonTextView;
import com.dalsaria.gonzalez.IGonView;
import com.dalsaria.gonzalez.delegate.GonTextViewDelegate;

/**
 * TextView
 */
public class GonTextView extends TextView implements IGonView,IGonTextView {
    /**
     * Holds the Gon state for this text view. Only init assigns it, so it is null while the
     * TextView super constructor runs.
     */
    private GonTextViewDelegate delegate;

    /**
     * With no AttributeSet there is nothing to read, so initAttributes is not called and only init
     * runs.
     */
    public GonTextView(Context context) {
        super(context);
        init();
    }

    public GonTextView(Context context, AttributeSet attrs) {
        super(context, attrs );
        // The delegate has to exist before initAttributes is called on it, hence init comes first.
        init();
        delegate.initAttributes(context, attrs );
    }

    public GonTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        // defStyleAttr is used only by TextView; the delegate reads just the raw attrs.
        delegate.initAttributes(context, attrs);
    }

    private void init() {
        // Binds a new text-view delegate to this instance, once per construction.
        delegate = new GonTextViewDelegate(this);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Delegate first, then TextView stores the params and requests layout.
        delegate.setLayoutParams(params);
        super.setLayoutParams(params);
    }

    @Override
    public void setGonPadding(int value) {
        // Unlike the plain-view wrappers, this uses the four-argument delegate form with the same
        // value for every side. For example, 8 becomes left, top, right and bottom of 8 each.
        delegate.setGonPadding(value, value, value, value);
    }

    @Override
    public void setGonMargin(int value) {
        delegate.setGonMargin(value);
    }

    /**
     * Text size and maximum bounds go to the delegate unchanged; any conversion of the int is the
     * delegate's concern.
     */
    @Override
    public void setGonTextSize(int value) {
        delegate.setGonTextSize(value);
    }

    @Override
    public void setGonMaxWidth(int value) {
        delegate.setGonMaxWidth(value);
    }

    @Override
    public void setGonMaxHeight(int value) {
        delegate.setGonMaxHeight(value);
    }

    /**
     * The remaining getters and setters are direct pass-throughs to the delegate.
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
