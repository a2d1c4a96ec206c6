package com.dalsaria.recommend.ui.leanbacksource;

import android.view.View;
import android.view.ViewGroup;

/**
 * A listener interface that calls back when an item of a {@link HorizontalGridView}
 * is being selected.
 */
@Deprecated
public interface OnChildSelectedListener {

    /**
     * Callback when an item at a particular position is selected.
     *
     * @param parent   The HorizontalGridView.
     * @param view     The selected ItemView.
     * @param position The adapter position of the item being selected.
     * @param id       The adapter ID of the item being selected.
     */
    void onChildSelected(ViewGroup parent, View view, int position, long id);
}
