package com.dalsaria.recommend.ui.leanbacksource;

import android.view.View;
import android.view.ViewGroup;

/**
 * A listener interface that calls back when an item of a {@link HorizontalGridView}
 * is being laid out.
 */
public interface OnChildLaidOutListener {

    /**
     * Callback when an item at a particular position is being laid out.
     *
     * @param parent   The HorizontalGridView.
     * @param view     The ItemView being laid out.
     * @param position The adapter position of the item.
     * @param id       The adapter ID of the item.
     */
    void onChildLaidOut(ViewGroup parent, View view, int position, long id);
}
