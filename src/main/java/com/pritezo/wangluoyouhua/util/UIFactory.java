/*
 * Rewrites a view's existing RelativeLayout parameters with margins and size scaled through
 * Axis.scale2, then adds the given layout rules. The view must already hold
 * RelativeLayout.LayoutParams, or the cast throws. A null view or null parameters leave the view
 * untouched. Axis.ScreenCheck must have run first.
 */
package com.pritezo.wangluoyouhua.util;

import android.view.View;
import android.widget.RelativeLayout;

public class UIFactory {
    public static void setRelativeLayoutMargin(View view, int left, int top, int right, int bottom, int width, int height, int... rules) {
        if (view != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            if (params != null) {
                params.setMargins(Axis.scale2(left), Axis.scale2(top), Axis.scale2(right), Axis.scale2(bottom));
                // Only positive sizes are scaled. Zero and the MATCH_PARENT (-1) or WRAP_CONTENT
                // (-2) constants pass through unchanged.
                params.width = width > 0 ? Axis.scale2(width) : width;
                params.height = height > 0 ? Axis.scale2(height) : height;
                for (int rule : rules) {
                    params.addRule(rule);
                }
                // Setting the parameters again makes the view request a new layout.
                view.setLayoutParams(params);
            }
        }
    }

    public static void setRelativeLayoutMargin(int id, View view, int left, int top, int right, int bottom, int width, int height, int... rules) {
        if (view != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            if (params != null) {
                params.setMargins(Axis.scale2(left), Axis.scale2(top), Axis.scale2(right), Axis.scale2(bottom));
                params.width = width > 0 ? Axis.scale2(width) : width;
                params.height = height > 0 ? Axis.scale2(height) : height;
                for (int rule : rules) {
                    // Each rule is anchored to the view with the given id; for example,
                    // RelativeLayout.BELOW places this view under that one.
                    params.addRule(rule, id);
                }
                view.setLayoutParams(params);
            }
        }
    }
}
