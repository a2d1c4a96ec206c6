/*
 * Shows a titled horizontal grid of recommended apps and keeps it in step with downloads and
 * installs. requestRecommendApp stores the channel and asks RecommendAppProvider, which calls back
 * showRecommendAppView or hideRecommendAppView. Showing builds a fresh adapter with the current
 * listeners. Download updates and install broadcasts inherited from BaseView are filtered to apps
 * in that adapter's list and redraw the affected item. Setters adjust rows, list limit,
 * background, title margin and list padding.
 */
package com.dalsaria.recommend.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.dalsaria.gonzalez.layout.GonRelativeLayout;
import com.dalsaria.gonzalez.view.GonTextView;
import com.dalsaria.flames.phrike.entity.DownloadEntry;
import com.dalsaria.recommend.dal.RecommendAppProvider;
import com.dalsaria.recommend.dal.http.bean.RecommendAppBean;
import com.dalsaria.recommend.ui.leanbacksource.HorizontalGridView;
import com.dalsaria.recommend.ui.view.adapter.RecommendListAdapter;
import com.dalsaria.recommend.util.UiUtil;

import java.util.List;

public class RecommendAppView extends BaseView implements RecommendAppProvider.RecommendAppProviderListener {

    private GonTextView titleTv;
    private HorizontalGridView recommendListView;

    private RecommendAppProvider dataProvider;
    /**
     * Null until the first list arrives; the download and install handlers return early while it
     * is null.
     */
    private RecommendListAdapter adapter;

    /**
     * Both listeners are handed to each new adapter in showRecommendList, so setting them after a
     * list is shown does not reach that adapter's items. listener is also called directly on show
     * and hide.
     */
    private OnRecommendAppViewListener listener;
    private OnRecommendAppViewKeyListener keyListener;

    private GonRelativeLayout mainRoot;

    public RecommendAppView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        inflate(context, com.dalsaria.recommend.R.layout.view_recommend_app, this);
        mainRoot = (GonRelativeLayout) findViewById(com.dalsaria.recommend.R.id.view_recommend_app_root);
        titleTv = (GonTextView) findViewById(com.dalsaria.recommend.R.id.view_recommend_app_title);
        dataProvider = new RecommendAppProvider(this);
        recommendListView = (HorizontalGridView) findViewById(com.dalsaria.recommend.R.id.view_recommend_app_rcv);
        // Negative spacing makes neighbouring items overlap by 55 scaled units, both across and
        // down.
        recommendListView.setHorizontalSpacing(-UiUtil.scaleX(55));
        recommendListView.setVerticalSpacing(-UiUtil.scaleX(55));
        recommendListView.setLayoutParams(UiUtil.createLayoutParams(0, 39, -1, -1));
    }

    public void requestRecommendApp(String channel) {
        mChannel = channel;
        dataProvider.requestRecommendApp(context, channel);
    }

    private void showRecommendList(List<RecommendAppBean.ApplistBean> applist) {
        // Every response replaces the adapter, so per-item state such as the install flag lives in
        // the list beans.
        adapter = new RecommendListAdapter();
        adapter.setAppList(applist);
        adapter.setListener(listener);
        adapter.setOnRecommendAppViewKeyListener(keyListener);
        recommendListView.setAdapter(adapter);
    }

    public void setRowNums(int rowNums) {
        recommendListView.setNumRows(rowNums);
    }

    public void setMaxListSize(int size) {
        // A static call, so the limit applies to every RecommendListAdapter, not only this view's.
        RecommendListAdapter.setMaxListSize(size);
    }

    @Override
    public void showRecommendAppView(List<RecommendAppBean.ApplistBean> applist) {
        showRecommendList(applist);
        // The show callback fires only for a non-empty list; a null or empty list still installs
        // an adapter but stays silent.
        if (applist != null && applist.size() > 0 && listener != null) {
            listener.onRecommendAppViewShow();
        }
    }

    @Override
    public void hideRecommendAppView() {
        if (listener != null) {
            listener.onRecommendAppViewHide();
        }
    }

    @Override
    public void onPhrikeUpdate(DownloadEntry downloadEntry) {
        // the downloader is shared: the strip acts only on its list's apps
        if (adapter == null || !isListApp(downloadEntry)) {
            return;
        }
        // Reporting and installing in BaseView run only for entries that passed the filter above.
        super.onPhrikeUpdate(downloadEntry);
        if (!TextUtils.isEmpty(downloadEntry.extraInfo)) {
            // extraInfo holds the item's adapter position as decimal text, so "2" redraws the
            // third item; a blank value skips the redraw.
            int itemPosition = Integer.parseInt(downloadEntry.extraInfo);
            adapter.notifyItemChanged(itemPosition);
        }
    }

    private boolean isListApp(DownloadEntry entry) {
        if (adapter.getAppList() != null) {
            for (RecommendAppBean.ApplistBean app : adapter.getAppList()) {
                // An entry matches only when both its id and its package name equal those of a
                // list item.
                if (TextUtils.equals(app.getAppid(), entry.id) && TextUtils.equals(app.getPackname(), entry.packName)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void installSuccess(String packName) {
        super.installSuccess(packName);
        if (adapter == null) {
            return;
        }
        List<RecommendAppBean.ApplistBean> applistBeans = adapter.getAppList();
        if (applistBeans == null || applistBeans.size() == 0) {
            return;
        }
        // Only the first item with that package name is marked and redrawn, because the loop
        // returns on the first match.
        for (int i = 0; i < applistBeans.size(); i++) {
            if (packName.equals(applistBeans.get(i).getPackname())) {
                applistBeans.get(i).setInstall(true);
                adapter.notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * 设置背景图
     *
     * @param drawable 背景图
     */
    public void setRecommendBackground(Drawable drawable) {
        mainRoot.setBackgroundDrawable(drawable);
    }

    /**
     * 设置背景颜色，-1 时不设置
     *
     * @param color 颜色
     */
    public void setRecommendBackgroundColor(int color) {
        // -1 means leave the background as it is; since -1 is also the ARGB value of opaque white,
        // that colour cannot be set through this method.
        if (color != -1) mainRoot.setBackgroundColor(color);
    }

    /**
     * 设置title左边距
     *
     * @param marginLeft 左边距
     */
    public void setRecommendMarginLeft(int marginLeft) {
        titleTv.setGonMarginLeft(marginLeft);
    }

    /**
     * 设置推荐列表view左内边距
     *
     * @param paddingLeft 左内边距
     */
    public void setRecommendListPaddingLeft(int paddingLeft) {
        recommendListView.setGonPaddingLeft(paddingLeft);
    }

    public void setOnRecommendAppViewListener(OnRecommendAppViewListener listener) {
        this.listener = listener;
    }

    public void setOnRecommendAppViewKeyListener(OnRecommendAppViewKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    public interface OnRecommendAppViewListener {
        void onRecommendAppViewShow();

        void onRecommendAppViewHide();

        void onRecommendAppViewAppClick(RecommendAppBean.ApplistBean app);

        void onRecommendAppViewAppDown(RecommendAppBean.ApplistBean app);
    }

    public interface OnRecommendAppViewKeyListener {
        /**
         * 处理推荐view向上事件
         */
        boolean onRecommendItemKeyUp();

    }
}
