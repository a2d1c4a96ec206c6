package com.dalsaria.flames.ui.base.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dalsaria.gonzalez.view.GonTextView;

/**
 * A text view of the message centre, sized on the 1920x1080 design like the Gon views.
 */
public class FlaTextView extends GonTextView {
    /**
     * Each constructor only passes on to the Gon view, so attribute handling is the superclass's.
     */
    public FlaTextView(Context context) {
        super(context);
    }

    public FlaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlaTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
