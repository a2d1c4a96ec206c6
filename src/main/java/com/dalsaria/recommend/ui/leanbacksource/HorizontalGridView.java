package com.dalsaria.recommend.ui.leanbacksource;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.dalsaria.gonzalez.view.GonRecyclerView;

/**
 * A grid that scrolls horizontally: items fill the given number of rows, column by column, with
 * the given spacings (in screen pixels; negative ones overlap the items' margins).
 */
public class HorizontalGridView extends GonRecyclerView {
    /**
     * Must be at least 1. GridLayoutManager rejects a smaller span count, and the decoration
     * divides by this value.
     */
    private int numRows = 1;
    private int horizontalSpacing;
    private int verticalSpacing;

    public HorizontalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Installs the one-row horizontal layout manager, so the grid lays out even before
        // setNumRows is called again.
        setNumRows(1);
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                // Items fill each column top to bottom, so position / numRows is the column and
                // position % numRows is the row. With 2 rows, position 5 is column 2, row 1, and
                // gets both spacings. Position 0 gets neither.
                int position = parent.getChildAdapterPosition(view);
                // A view with no adapter position (-1) gives 0 and -1 here, so it gets no offsets.
                outRect.set(position / numRows > 0 ? horizontalSpacing : 0, position % numRows > 0 ? verticalSpacing : 0, 0, 0);
            }
        });
    }

    public void setNumRows(int numRows) {
        this.numRows = numRows;
        setLayoutManager(new GridLayoutManager(getContext(), numRows, GridLayoutManager.HORIZONTAL, false));
    }

    public void setHorizontalSpacing(int spacing) {
        horizontalSpacing = spacing;
        // The decoration reads these fields when offsets are computed, so the offsets must be
        // recomputed after a change.
        invalidateItemDecorations();
    }

    public void setVerticalSpacing(int spacing) {
        verticalSpacing = spacing;
        invalidateItemDecorations();
    }
}
