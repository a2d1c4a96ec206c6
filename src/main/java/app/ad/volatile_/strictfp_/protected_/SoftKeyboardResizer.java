package app.ad.volatile_.strictfp_.protected_;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 软键盘
 */

public class SoftKeyboardResizer {
    public FrameLayout.LayoutParams contentParams;
    public View contentView;
    public int previousHeight;

    public SoftKeyboardResizer() {
    }

    public static SoftKeyboardResizer getInstance() {
        return SoftKeyboardHolder.getInstance();
    }

    public void attach(Activity activity) {
        // The content frame must have a child whose params are FrameLayout params. Each attach
        // call adds another listener.
        contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                SoftKeyboardResizer.dispatchLayout(SoftKeyboardResizer.this);
            }
        });
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    public static void dispatchLayout(SoftKeyboardResizer softKeyboardResizer) {
        softKeyboardResizer.adjustForKeyboard();
    }

    private void adjustForKeyboard() {
        int visibleHeight = getVisibleHeight();
        // Runs on every global layout pass, but acts only when the visible height changes.
        if (visibleHeight != previousHeight) {
            int rootViewHeight = contentView.getRootView().getHeight();
            int heightDifference = rootViewHeight - visibleHeight;
            // 被遮挡部分超过根视图高度的五分之一时视为软键盘弹出
            if (heightDifference > (rootViewHeight / 5)) {
                contentParams.height = rootViewHeight - heightDifference;
            } else {
                contentParams.height = rootViewHeight;
            }
            contentView.requestLayout();
            previousHeight = visibleHeight;
        }
    }

    private int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        // The visible frame height excludes the status bar and any area the keyboard covers.
        return (r.bottom - r.top);
    }

    public static class SoftKeyboardHolder {
        @SuppressLint("StaticFieldLeak")
        public static SoftKeyboardResizer instance = new SoftKeyboardResizer();

        public static SoftKeyboardResizer getInstance() {
            return instance;
        }
    }
}
