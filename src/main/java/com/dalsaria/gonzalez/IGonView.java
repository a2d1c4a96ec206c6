package com.dalsaria.gonzalez;

/**
 * A view whose size, margins and paddings are given in pixels of the 1920x1080 design and laid out
 * in screen pixels.
 */
public interface IGonView {
    /**
     * The getters return design values, or UNSET when a value was never set, not screen pixels.
     */
    int getGonWidth();

    void setGonWidth(int value);

    int getGonHeight();

    void setGonHeight(int value);

    int getGonPaddingLeft();

    void setGonPaddingLeft(int value);

    int getGonPaddingTop();

    void setGonPaddingTop(int value);

    int getGonPaddingRight();

    void setGonPaddingRight(int value);

    int getGonPaddingBottom();

    void setGonPaddingBottom(int value);

    int getGonMarginLeft();

    void setGonMarginLeft(int value);

    int getGonMarginTop();

    void setGonMarginTop(int value);

    int getGonMarginRight();

    void setGonMarginRight(int value);

    int getGonMarginBottom();

    void setGonMarginBottom(int value);

    /**
     * Sets all four sides to the same design value.
     */
    void setGonPadding(int value);

    void setGonMargin(int value);
}
