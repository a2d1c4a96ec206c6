/*
 * Shows recommended apps in a RecyclerView, each row with its icon, title and a state looked up in
 * DownloadManager by app id when the row is bound. Each holder reports clicks and D-pad up presses
 * back to this adapter. On a click the adapter launches an installed app, starts a new download,
 * toggles pause and resume, or installs a finished file, telling the outer listener along the way.
 * Binding and click handling share the context saved when holders are created. The row count is
 * capped by a static limit that every adapter instance shares.
 */
package com.dalsaria.recommend.ui.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.dalsaria.flames.phrike.core.DownloadManager;
import com.dalsaria.flames.phrike.entity.DownloadEntry;
import com.dalsaria.recommend.R;
import com.dalsaria.recommend.dal.http.bean.RecommendAppBean;
import com.dalsaria.recommend.ui.view.RecommendAppView;
import com.dalsaria.recommend.util.AppUtil;
import com.dalsaria.recommend.util.LogUtil;
import com.pritezo.wangluoyouhua.util.Utils;

import java.util.List;

public class RecommendListAdapter extends RecyclerView.Adapter<RecommendListViewHolder> implements RecommendListViewHolder.OnRecommendListViewHolderListener {
    private Context context;
    private List<RecommendAppBean.ApplistBean> appList;
    private RecommendAppView.OnRecommendAppViewListener listener;
    private RecommendAppView.OnRecommendAppViewKeyListener onRecommendAppViewKeyListener;
    /**
     * Static and writable, so one value caps every adapter; getItemCount reads it on each call.
     */
    public static int MAX_LIST_SIZE = 99;


    /**
     * Keeps the caller's list as given and sends no change notification, so the caller must
     * refresh the view; the list must be non-null because its size is logged.
     */
    public void setAppList(List<RecommendAppBean.ApplistBean> appList) {
        this.appList = appList;
        LogUtil.e("xcc", "appList:" + appList.size());
    }

    public List<RecommendAppBean.ApplistBean> getAppList() {
        return appList;
    }

    @Override
    public RecommendListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Saved for binding, image loading, app launch and install, all of which run only after at
        // least one holder exists.
        this.context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.recommend_list_item, parent, false);
        RecommendListViewHolder viewHolder = new RecommendListViewHolder(view);
        // Registering the adapter here routes the holder's clicks and up-key presses to the two
        // callback methods below.
        viewHolder.setOnRecommendListViewHolderListener(this);
        return viewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecommendListViewHolder holder, int position) {
        RecommendAppBean.ApplistBean appBean = appList.get(position);
        holder.nameTv.setText(appBean.getTitle());

        // Glide loads the icon URL asynchronously into the row's image with a cross-fade.
        DrawableRequestBuilder<String> builder = Glide.with(context).load(appBean.getAppico());
        builder.crossFade();
        builder.into(holder.iconIv);

        // Only visibilities that each branch sets explicitly are reset, and the installed corner on
        // every row, so a recycled holder shows no other row's corner or overlay.
        if (appBean.isInstall()) {
            holder.cornerIv.setVisibility(View.VISIBLE);
            holder.blackBg.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
        } else {
            holder.cornerIv.setVisibility(View.GONE);
            // A null entry means the download manager has no record for this app id; that case is
            // handled as a plain row below.
            DownloadEntry downloadEntry = DownloadManager.getInstance().queryDownloadEntry(appBean.getAppid());
            if (downloadEntry != null) {
                LogUtil.e("xcc", "entry.status:" + downloadEntry.status);
                // Statuses with no case here, such as pauseding or resumed, leave the row's views
                // as they were.
                switch (downloadEntry.status) {
                    case idle:
                        holder.blackBg.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.GONE);
                        break;

                    case waiting:
                        holder.blackBg.setVisibility(View.VISIBLE);
                        // A waiting download shows the dark overlay with a "waiting" label.
                        holder.statusTv.setText("等待中");
                        break;

                    case start:
                    case downloading:
                    case connecting:
                        holder.blackBg.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.progressBar.setProgress((int) downloadEntry.progress);
                        break;

                    case paused:
                        holder.cornerIv.setVisibility(View.GONE);
                        holder.blackBg.setVisibility(View.VISIBLE);
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.progressBar.setProgress((int) downloadEntry.progress);
                        holder.statusTv.setText("已暂停");
                        break;

                    case completed:
                        holder.blackBg.setVisibility(View.VISIBLE);
                        holder.progressBar.setVisibility(View.VISIBLE);
                        // A completed entry always shows a full bar and an "install" label,
                        // whatever progress it has stored.
                        holder.progressBar.setProgress(100);
                        holder.statusTv.setText("安装");
                        break;

                    default:
                        break;
                }
            } else {
                holder.cornerIv.setVisibility(View.GONE);
                holder.blackBg.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Example: a null list gives 0 rows, 40 apps give 40, and 150 apps give 99 with the default
     * limit, so apps past the limit are never bound or clicked.
     */
    @Override
    public int getItemCount() {
        if (appList == null) {
            return 0;
        } else if (appList.size() >= MAX_LIST_SIZE) {
            return MAX_LIST_SIZE;
        } else {
            return appList.size();
        }
    }


    /**
     * The outer listener hears every click first; what happens next depends on install state and
     * on any existing download entry.
     */
    @Override
    public void onRecommendListViewHolderClick(RecommendListViewHolder holder, int layoutPosition) {
        RecommendAppBean.ApplistBean appBean = appList.get(layoutPosition);
        if (listener != null) {
            listener.onRecommendAppViewAppClick(appBean);
        }
        if (appBean.isInstall()) {
            AppUtil.runApp(context, appBean.getPackname());

        } else {
            DownloadEntry downloadEntry = DownloadManager.getInstance().queryDownloadEntry(appBean.getAppid());
            if (downloadEntry == null) {
                // Only a click that creates a new download reports onRecommendAppViewAppDown;
                // clicks on an existing entry do not.
                if (listener != null) {
                    listener.onRecommendAppViewAppDown(appBean);
                }
                downloadEntry = new DownloadEntry(appBean.getAppid(), appBean.getUrl(), appBean.getPackname(), appBean.getMd5v(), appBean.getContentLength().intValue(), appBean.getDownloadReUrl(), appBean.getDownloadReUrl2(), appBean.getTitle(), appBean.getAppico(), appBean.getBanben(), appBean.getAppcode());
                // 下载前记录条目位置，便于下载时获取位置信息
                downloadEntry.setExtraInfo(layoutPosition + "");
                DownloadManager.getInstance().add(downloadEntry);
            } else {
                LogUtil.e("xcc", "entry.status:" + downloadEntry.status);
                // Overwrites the stored position so it matches the row clicked this time.
                downloadEntry.setExtraInfo(layoutPosition + "");
                // A click toggles the download: stopped states resume, queued or active states
                // pause, and a completed entry installs its file. Statuses not listed here do
                // nothing.
                switch (downloadEntry.status) {
                    case idle:
                    case paused:
                    case pauseding:
                        DownloadManager.getInstance().resume(downloadEntry);
                        break;

                    case waiting:
                    case start:
                    case downloading:
                    case connecting:
                    case resumed:
                        DownloadManager.getInstance().pause(downloadEntry);
                        break;

                    case completed:
                        // Installs only when the entry has a file path; with an empty or null path
                        // the click does nothing.
                        if (!TextUtils.isEmpty(downloadEntry.filePath)) {
                            Utils.install(context, downloadEntry.filePath, "");
                        }
                        break;
                }
            }
        }
    }

    @Override
    public boolean onRecommendListViewHolderEventKeyUp() {
        // With no key listener the up key is left unconsumed, so the system handles it as usual.
        if (onRecommendAppViewKeyListener != null) {
            return onRecommendAppViewKeyListener.onRecommendItemKeyUp();
        }
        return false;
    }

    public void setListener(RecommendAppView.OnRecommendAppViewListener listener) {
        this.listener = listener;
    }

    public void setOnRecommendAppViewKeyListener(RecommendAppView.OnRecommendAppViewKeyListener onRecommendAppViewKeyListener) {
        this.onRecommendAppViewKeyListener = onRecommendAppViewKeyListener;
    }

    /**
     * Changes the cap for every adapter; rows already shown change only when the RecyclerView next
     * asks getItemCount.
     */
    public static void setMaxListSize(int max) {
        MAX_LIST_SIZE = max;
    }
}
