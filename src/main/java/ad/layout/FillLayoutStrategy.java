/*
 * Stretches the ad view to its parent's full width and height with plain ViewGroup params and
 * requests a redraw, without reading the response at all.
 */
package ad.layout;

import android.view.View;
import android.view.ViewGroup;

import app.net.model.Response;

/**
 * desc   : 填充父容器
 */
public class FillLayoutStrategy<V extends View> implements LayoutStrategy<V> {
    @Override
    public void applyLayout(V realAdView, Response response) {
        realAdView.setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        realAdView.invalidate();
    }
}
