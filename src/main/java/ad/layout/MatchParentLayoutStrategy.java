/*
 * Sets MATCH_PARENT for both width and height on the ad view, then invalidates it; the response
 * argument plays no part, so the result is the same for every ad.
 */
package ad.layout;

import android.view.View;
import android.view.ViewGroup;

import app.net.model.Response;

/**
 * desc   : 填充父容器
 */
public class MatchParentLayoutStrategy<V extends View> implements LayoutStrategy<V> {
    @Override
    public void applyLayout(V realAdView, Response response) {
        realAdView.setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        realAdView.invalidate();
    }
}
