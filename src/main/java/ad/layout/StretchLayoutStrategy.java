/*
 * Gives the ad view plain ViewGroup params that match the parent in both axes and requests a
 * redraw; the response is not consulted.
 */
package ad.layout;

import android.view.View;
import android.view.ViewGroup;

import app.net.model.Response;

/**
 * desc   : 拉伸
 */
public class StretchLayoutStrategy<V extends View> implements LayoutStrategy<V> {

    @Override
    public void applyLayout(V realAdView, Response response) {

        realAdView.setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        realAdView.invalidate();
    }
}
