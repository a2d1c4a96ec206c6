package com.dalsaria.flames.ui.util;

import android.view.View;

public final class ViewUtil {
    public static void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void hideView(View view) {
        // GONE rather than INVISIBLE, so a hidden view takes no layout space.
        view.setVisibility(View.GONE);
    }
}
