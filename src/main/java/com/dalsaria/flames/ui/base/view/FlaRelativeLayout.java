package com.dalsaria.flames.ui.base.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dalsaria.gonzalez.layout.GonRelativeLayout;

/**
 * A relative layout of the message centre, sized on the 1920x1080 design like the Gon views.
 */
public class FlaRelativeLayout extends GonRelativeLayout {
    /**
     * Each constructor only passes on to the Gon layout, so all attribute handling is the
     * superclass's.
     */
    public FlaRelativeLayout(Context context) {
        super(context);
    }

    public FlaRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlaRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
