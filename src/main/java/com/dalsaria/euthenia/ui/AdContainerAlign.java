package com.dalsaria.euthenia.ui;

/**
 * Where a corner ad sits in its parent; DEFAULT is the bottom-right corner.
 */
public enum AdContainerAlign {
    DEFAULT,
    /**
     * Each name gives the horizontal side first, then the vertical one.
     */
    LEFT_TOP,
    LEFT_BOTTOM,
    RIGHT_TOP,
    RIGHT_BOTTOM
}
