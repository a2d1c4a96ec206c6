package com.dalsaria.flames.ui.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public final class GlideUtil {
    private static final GlideUtil instance = new GlideUtil();

    public static GlideUtil getInstance() {
        return instance;
    }

    /**
     * Loads the image at url into the view, showing the placeholder until it arrives or when it
     * fails.
     */
    public void glideLoad(Context context, String url, ImageView imageView, int placeholder) {
        // The placeholder doubles as the error image, so a failed load still leaves the view
        // filled; Glide.with ties the load to the context's lifecycle.
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }
}
