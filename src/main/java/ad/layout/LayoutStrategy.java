package ad.layout;

import android.view.View;

import app.net.model.Response;

/**
 * desc   : 布局样式策略
 */
public interface LayoutStrategy<V extends View> {

    /**
     * 应用布局
     *
     * @param realAdView
     */
    void applyLayout(V realAdView, Response response);
}
