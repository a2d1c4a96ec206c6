/*
 * Gives the ad view RelativeLayout params that fill the parent in both axes and center it,
 * ignoring the response, then requests a redraw; the center rule acts only under a RelativeLayout
 * parent.
 */
package ad.layout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.net.model.Response;

/**
 * desc   : 居中视图
 */
public class CenterLayoutStrategy<V extends View> implements LayoutStrategy<V> {
    @Override
    public void applyLayout(V realAdView, Response response) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        realAdView.setLayoutParams(layoutParams);
        realAdView.invalidate();
    }
}
