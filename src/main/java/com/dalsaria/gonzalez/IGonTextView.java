package com.dalsaria.gonzalez;

/**
 * Text sizes and limits on the 1920x1080 design.
 */
public interface IGonTextView {
    /**
     * value is in design pixels, not sp, and is scaled by the screen height.
     */
    void setGonTextSize(int value);

    void setGonMaxWidth(int value);

    void setGonMaxHeight(int value);
}
