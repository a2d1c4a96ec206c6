package com.dalsaria.flames.ui.base.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dalsaria.gonzalez.view.GonImageView;

/**
 * An image view of the message centre, sized on the 1920x1080 design like the Gon views.
 */
public class FlaImageView extends GonImageView {
    /**
     * Each constructor only passes on to the Gon view, so all attribute handling is the
     * superclass's.
     */
    public FlaImageView(Context context) {
        super(context);
    }

    public FlaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlaImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
