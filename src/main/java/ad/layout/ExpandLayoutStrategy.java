/*
 * Makes the ad view fill its parent in both axes with plain ViewGroup params, then requests a
 * redraw; the response is ignored, so every ad is sized alike.
 */
package ad.layout;

import android.view.View;
import android.view.ViewGroup;

import app.net.model.Response;

/**
 * desc   : 自适应父容器
 */
public class ExpandLayoutStrategy<V extends View> implements LayoutStrategy<V> {
    @Override
    public void applyLayout(V realAdView, Response response) {
        realAdView.setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        realAdView.invalidate();
    }
}
