/*
 * A RecyclerView that exposes the IGonView size, padding and margin accessors by forwarding each
 * of them to a GonViewDelegate bound to this view. Each constructor first lets RecyclerView build
 * itself, then creates the delegate. When XML attributes are supplied, the constructor hands them
 * to the delegate so it can read its own values. Layout parameter changes reach the delegate
 * before the superclass applies them, and both receive the same params reference.
 */
package com.dalsaria.gonzalez.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.dalsaria.gonzalez.IGonView;
import com.dalsaria.gonzalez.delegate.GonViewDelegate;

/**
 * RecyclerView
 */
public class GonRecyclerView extends RecyclerView implements IGonView {
    /**
     * Holds the Gon state for this view. Only init assigns it, so it stays null until the super
     * constructor has returned.
     */
    private GonViewDelegate delegate;

    /**
     * Constructor for views built in code: with no AttributeSet, initAttributes is skipped and
     * nothing is read from XML.
     */
    public GonRecyclerView(Context context) {
        super(context);
        init();
    }

    public GonRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs );
        // init must run first, because initAttributes is called on the delegate field and would
        // throw while it is still null.
        init();
        delegate.initAttributes(context, attrs);
    }

    public GonRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Same order as the two-argument constructor. defStyleAttr goes only to RecyclerView; the
        // delegate sees just the attrs.
        init();
        delegate.initAttributes(context, attrs);
    }

    /**
     * This getter and the accessors below pass values straight to the delegate, with no caching or
     * range check here.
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

    /**
     * Binds a new delegate to this instance. Each constructor calls it once, right after super.
     */
    private void init() {
        delegate = new GonViewDelegate(this);
    }

    /**
     * The delegate gets the params first. RecyclerView then stores them and requests a new layout
     * as usual.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        delegate.setLayoutParams(params);
        super.setLayoutParams(params);
    }

    /**
     * Passes the single value on, leaving the delegate to spread it over the sides.
     */
    @Override
    public void setGonPadding(int value) {
        delegate.setGonPadding(value);
    }

    @Override
    public void setGonMargin(int value) {
        delegate.setGonMargin(value);
    }
}
