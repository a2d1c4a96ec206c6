/*
 * A circular white badge that carries a text label and a fill overlay, both updated through
 * StatusListener callbacks. It registers with ListenerRegistry when built, and release unregisters
 * it and drops the child references. The fill is flipped vertically so it rises from the bottom as
 * the progress percentage grows.
 */
package app.download.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.device.ScreenAdapter;
import app.installer.ListenerRegistry;
import app.installer.StatusListener;

/**
 * 圆形浮层，文字和填充进度随状态回调更新
 */

public class NotifyTextLayout extends FrameLayout implements StatusListener {

    public TextView label;
    public View tipBackground;
    public FillProgressView progressBar;

    public NotifyTextLayout(@NonNull Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // One LayoutParams instance is shared by all three children, so they stack with exactly
        // the same size and offset.
        LayoutParams layoutParams = new LayoutParams(
                ScreenAdapter.getInstance().scaleWidth(156),
                ScreenAdapter.getInstance().scaleHeight(156)
        );
        layoutParams.setMargins(
                ScreenAdapter.getInstance().scaleWidth(12),
                ScreenAdapter.getInstance().scaleHeight(12),
                0, 0);

        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setShape(GradientDrawable.OVAL);
        backgroundDrawable.setColor(Color.WHITE);

        tipBackground = new View(getContext());
        tipBackground.setLayoutParams(layoutParams);
        tipBackground.setBackgroundDrawable(backgroundDrawable);
        addView(tipBackground);

        label = new TextView(getContext());
        label.setText("立即观看\n高清影视");
        label.setLayoutParams(layoutParams);
        label.setGravity(Gravity.CENTER);
        label.setTextSize(ScreenAdapter.getInstance().scaleToDp(28));
        addView(label);

        progressBar = new FillProgressView(getContext());
        // FillProgressView fills from its top edge. Flipping it on the X axis makes the fill grow
        // upward from the bottom instead.
        progressBar.setRotationX(180);
        progressBar.setLayoutParams(layoutParams);
        // A max of 100 makes the callback's progress a percentage: 40 fills 40% of the circle.
        progressBar.setMax(100L);
        progressBar.setCurrent(0L);
        addView(progressBar);

        ListenerRegistry.getInstance().addListener(this);

    }

    public TextView getClickTv() {
        return label;
    }

    @Override
    public void onStatus(String status, int progress) {
        // The status text replaces the default label. The int progress is widened to long and
        // clamped at 100 by setCurrent.
        label.setText(status);
        progressBar.setCurrent(progress);
        invalidate();
    }

    public void release() {
        // After release the fields are null, so onStatus and getClickTv must not be used. The
        // children stay attached to the layout.
        if (label != null) label = null;
        if (tipBackground != null) tipBackground = null;
        if (progressBar != null) progressBar = null;

        ListenerRegistry.getInstance().removeListener(this);
    }
}
