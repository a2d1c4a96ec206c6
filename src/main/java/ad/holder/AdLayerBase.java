/*
 * Groups the three parts of one ad layer into one holder: a layout strategy that sizes the view, a
 * load task that yields the response, and a presenter that binds it. The fields are set in the
 * constructor and read through the getters. XV extends V, so the view a presenter uses can always
 * be passed to the strategy.
 */
package ad.holder;

import android.support.annotation.NonNull;
import android.view.View;

import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdPlacement;
import app.ad.view.BaseAdPresenter;
import app.net.model.Response;
import app.ad.loader.AdLoadTask;
import ad.layout.LayoutStrategy;

/**
 * desc   : 广告图层基础类
 */
public class AdLayerBase<V extends View, XV extends V, M extends Response<AdPlacement>, XM extends M> {

    public LayoutStrategy<V> layoutStrategy;
    public AdLoadTask<XM> loadTask;
    public BaseAdPresenter<XV, XM> layerBinding;

    public AdLayerBase(@NonNull LayoutStrategy<V> layoutStrategy, @NonNull AdLoadTask<XM> loadTask, @NonNull BaseAdPresenter<XV, XM> layerBinding) {
        this.layoutStrategy = layoutStrategy;
        this.loadTask = loadTask;
        this.layerBinding = layerBinding;
    }

    /**
     * 获取广告容器图层
     */
    @NonNull
    public BaseAdPresenter<XV, XM> getLayerBinding() {
        return layerBinding;
    }

    /**
     * 获取布局策略
     */
    @NonNull
    public LayoutStrategy<V> getLayoutStrategy() {
        return layoutStrategy;
    }

    /**
     * 获取广告加载任务
     */
    @NonNull
    public AdLoadTask<XM> getLoadTask() {
        return loadTask;
    }
}
