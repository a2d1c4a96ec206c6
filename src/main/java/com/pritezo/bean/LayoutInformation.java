package com.pritezo.bean;

import android.view.View;

/**
 * A view with its size and top-left margin on the design screen, and the type of its parent
 * layout, as ViewSizeAdapter scales it.
 */
public class LayoutInformation {
    /**
     * These are the values parentLayoutType takes. They tell which kind of LayoutParams the view's
     * parent uses.
     */
    public static int RELATIVE_LAYOUT = 0;
    public static int LINEAR_LAYOUT = 1;

    private View view;
    /**
     * These are design-screen values, kept as given. Scaling to the real screen happens in
     * ViewSizeAdapter, not here.
     */
    private double viewWidth;
    private double viewHeight;
    private double viewMarginLeft;
    private double viewMarginTop;
    private int parentLayoutType;

    /**
     * Only the left and top margins are held. Right and bottom margins are not part of this
     * record.
     */
    public LayoutInformation(View view, double viewWidth, double viewHeight, double viewMarginLeft, double viewMarginTop, int parentLayoutType) {
        this.view = view;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.viewMarginLeft = viewMarginLeft;
        this.viewMarginTop = viewMarginTop;
        this.parentLayoutType = parentLayoutType;
    }

    public View getView() {
        return view;
    }

    public double getViewWidth() {
        return viewWidth;
    }

    public double getViewHeight() {
        return viewHeight;
    }

    public double getViewMarginLeft() {
        return viewMarginLeft;
    }

    public double getViewMarginTop() {
        return viewMarginTop;
    }

    public int getParentLayoutType() {
        return parentLayoutType;
    }
}
