package com.dalsaria.gonzalez.delegate;

import android.content.res.TypedArray;
import android.util.TypedValue;
import android.widget.TextView;

import com.dalsaria.gonzalez.IGonTextView;
import com.dalsaria.gonzalez.R;

/**
 * The Gon delegate of a TextView: text size and maximum sizes on the design too, the text size in
 * the design's height.
 */
public class GonTextViewDelegate extends GonViewDelegate implements IGonTextView {
    private final TextView textView;

    public GonTextViewDelegate(TextView textView) {
        super(textView);
        this.textView = textView;
    }

    @Override
    protected void readAttributes(TypedArray a) {
        super.readAttributes(a);
        // hasValue keeps an absent attribute from being applied as 0.
        if (a.hasValue(R.styleable.GonView_gon_textSize)) {
            setGonTextSize(a.getInt(R.styleable.GonView_gon_textSize, 0));
        }
        if (a.hasValue(R.styleable.GonView_gon_maxWidth)) {
            setGonMaxWidth(a.getInt(R.styleable.GonView_gon_maxWidth, 0));
        }
        if (a.hasValue(R.styleable.GonView_gon_maxHeight)) {
            setGonMaxHeight(a.getInt(R.styleable.GonView_gon_maxHeight, 0));
        }
    }

    @Override
    public void setGonTextSize(int value) {
        // COMPLEX_UNIT_PX stops the platform scaling again for density; for example, 30 on a
        // 720-high screen is 30*720/1080 = 20 px.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleY(value));
    }

    @Override
    public void setGonMaxWidth(int value) {
        textView.setMaxWidth(scaleX(value));
    }

    @Override
    public void setGonMaxHeight(int value) {
        textView.setMaxHeight(scaleY(value));
    }
}
