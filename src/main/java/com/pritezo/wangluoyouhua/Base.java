package com.pritezo.wangluoyouhua;

import android.app.Activity;
import android.os.Bundle;

public class Base extends Activity {
    /**
     * Every Base created overwrites this, and nothing clears it, so it still points at the newest
     * one after it finishes.
     */
    private static Base instance;

    /**
     * The activity created last, which Axis and ImageCache measure and read assets from.
     */
    public static Base getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }
}
