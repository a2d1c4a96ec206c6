/*
 * Looks up one row's views by id and forwards two events from the row's base layout to a single
 * listener. A click is passed on with the current layout position. A D-pad up key press is passed
 * on, and its result decides whether the key is consumed.
 */
package com.dalsaria.recommend.ui.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.dalsaria.gonzalez.layout.GonRelativeLayout;
import com.dalsaria.gonzalez.view.GonImageView;
import com.dalsaria.gonzalez.view.GonProgressBar;
import com.dalsaria.gonzalez.view.GonTextView;
import com.dalsaria.recommend.R;

public class RecommendListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Package-private, so the adapter in the same package sets text, images and visibility on
     * these views directly.
     */
    GonRelativeLayout base;
    GonImageView cornerIv;
    GonImageView iconIv;
    GonTextView nameTv;
    GonProgressBar progressBar;
    GonRelativeLayout blackBg;
    GonTextView statusTv;


    private OnRecommendListViewHolderListener listener;

    public RecommendListViewHolder(View itemView) {
        super(itemView);
        initView(itemView);
    }

    private void initView(View itemView) {
        base = ((GonRelativeLayout) itemView.findViewById(R.id.recommend_list_item_base));
        cornerIv = ((GonImageView) itemView.findViewById(R.id.recommend_list_item_corner));
        iconIv = ((GonImageView) itemView.findViewById(R.id.recommend_list_item_icon));
        nameTv = ((GonTextView) itemView.findViewById(R.id.recommend_list_item_name));
        progressBar = ((GonProgressBar) itemView.findViewById(R.id.recommend_list_item_ProgressBar));
        blackBg = ((GonRelativeLayout) itemView.findViewById(R.id.recommend_list_item_black));
        statusTv = ((GonTextView) itemView.findViewById(R.id.recommend_list_item_status));
        // Clicks are taken on the base layout rather than itemView, so the base is the area that
        // must be clickable.
        base.setOnClickListener(this);

        base.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of D-pad up is forwarded; key-up events, other keys and a
                // missing listener all return false, leaving the event to the system.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_DPAD_UP:
                            if (listener != null) {
                                return listener.onRecommendListViewHolderEventKeyUp();
                            }
                    }
                }
                return false;
            }
        });
    }

    public void setOnRecommendListViewHolderListener(OnRecommendListViewHolderListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // getLayoutPosition is the row's position in the last layout pass, and the adapter
            // uses it to index its list.
            listener.onRecommendListViewHolderClick(this, getLayoutPosition());
        }
    }

    /**
     * Package-private, so only classes in this package can receive these events.
     */
    interface OnRecommendListViewHolderListener {
        void onRecommendListViewHolderClick(RecommendListViewHolder holder, int layoutPosition);

        boolean onRecommendListViewHolderEventKeyUp();
    }
}
