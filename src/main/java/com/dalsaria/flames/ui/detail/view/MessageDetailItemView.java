/*
 * A message detail panel that shows an icon, a title and body text with either a download progress
 * button or a detail button. It starts hidden. showTypeView reveals it and picks the button by
 * message type, setAppDownStatus updates the download button's text and progress from the comb,
 * and clicks on either button go to one listener.
 */
package com.dalsaria.flames.ui.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.dalsaria.flames.R;
import com.dalsaria.flames.provider.bll.interactor.comb.appcomb.AppDownloadComb;
import com.dalsaria.flames.provider.bll.interactor.comb.appcomb.EmAppStatusType;
import com.dalsaria.flames.provider.dal.util.TextUtil;
import com.dalsaria.flames.ui.base.view.FlaImageView;
import com.dalsaria.flames.ui.base.view.FlaRelativeLayout;
import com.dalsaria.flames.ui.base.view.FlaTextView;
import com.dalsaria.flames.ui.util.GlideUtil;
import com.dalsaria.flames.ui.util.ViewUtil;

/**
 * 消息详情view
 */

public class MessageDetailItemView extends FlaRelativeLayout implements View.OnClickListener, View.OnFocusChangeListener {

    private FlaImageView iconIv;
    private FlaTextView contentTitleTv;
    private FlaTextView contentTv;
    private FlaRelativeLayout downloadRl;
    private FlaPureColorRoundRectProgressBar downloadBtn;//下载按钮
    private FlaTextView detailBtn;//详情按钮

    public void setListener(OnMessageDetailItemViewListener listener) {
        this.listener = listener;
    }

    private OnMessageDetailItemViewListener listener;

    public MessageDetailItemView(Context context) {
        super(context);
        initView();
    }

    public MessageDetailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MessageDetailItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The panel is hidden from creation, and only showTypeView with type "1", "7" or "4" makes
        // it visible.
        setBackgroundColor(0x7D000000);
        ViewUtil.hideView(this);
        LayoutInflater.from(getContext()).inflate(R.layout.fla_item_message_detail, this);
        iconIv = findViewById(R.id.fla_item_message_detail_img_view);
        contentTitleTv = findViewById(R.id.fla_item_message_detail_content_Title);
        contentTv = findViewById(R.id.fla_item_message_detail_content);
        downloadRl = findViewById(R.id.fla_item_message_detail_download_rl);
        downloadBtn = findViewById(R.id.fla_item_message_detail_download_button);
        detailBtn = findViewById(R.id.fla_item_message_detail_launch_detail_button);
        //下载按钮样式
        downloadBtn.setBackColor(0x7f43d887);
        downloadBtn.setInitColor(0xff368ff1);//初始颜色
        downloadBtn.setFrontColor(0xff43d887);
        downloadBtn.setTextColor(0xffffffff);
        // The size 34 is scaled by AxisUtil at draw time. The text colour and size are set before
        // the first draw because these setters do not redraw.
        downloadBtn.setTextSize(34);

        downloadBtn.setFocusable(true);
        //设置监听
        downloadBtn.setFocusable(true);
        detailBtn.setFocusable(true);
        downloadBtn.setOnClickListener(this);
        detailBtn.setOnClickListener(this);

        downloadBtn.setOnFocusChangeListener(this);
        detailBtn.setOnFocusChangeListener(this);
    }

    //设置资源图片
    public void setIcon(String imgUrl) {
        // Glide loads the image into iconIv, using fla_logo_default as the default drawable.
        GlideUtil.getInstance().glideLoad(getContext(), imgUrl, iconIv, R.drawable.fla_logo_default);
    }

    public void setContentTitle(String contentTitle) {
        contentTitleTv.setText(contentTitle);
    }

    public void setContentTxt(String content) {
        contentTv.setText(content);

    }

    //显示消息具体内容
    public void showTypeView(String type, final AppDownloadComb appDownloadComb) {
        // For types "1" and "7" the panel appears at once. The switch to the download button and
        // its focus request run 50 ms later on this view's handler.
        if (TextUtil.isEquals(type, "1") || TextUtil.isEquals(type, "7")) {
            ViewUtil.showView(this);
            //下载按钮
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewUtil.showView(downloadRl);
                    ViewUtil.hideView(detailBtn);
                    downloadBtn.requestFocus();
                }
            }, 50);

        } else if (TextUtil.isEquals(type, "4")) {
            ViewUtil.showView(this);
            //详情按钮
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The status is read when the runnable runs, 50 ms after the call, so
                    // appDownloadComb must not be null for type "4". An installed app or one with
                    // an update shows the detail button, and any other status shows the download
                    // button.
                    if (appDownloadComb.appStatus == AppDownloadComb.AppStatus.installed || appDownloadComb.appStatus == AppDownloadComb.AppStatus.update) {
                        ViewUtil.showView(detailBtn);
                        ViewUtil.hideView(downloadRl);
                        detailBtn.requestFocus();
                    } else {
                        ViewUtil.hideView(detailBtn);
                        ViewUtil.showView(downloadRl);
                        downloadBtn.requestFocus();
                    }
                }
            }, 50);

        } else {
            // Any other type hides the whole panel, including any buttons from an earlier message.
            ViewUtil.hideView(this);//隐藏
        }
    }

    //设置下载图标状态
    public void setAppDownStatus(String type, AppDownloadComb appDownloadComb) {
        if (TextUtil.isEquals(type, "1") || TextUtil.isEquals(type, "7") || TextUtil.isEquals(type, "4")) {
            // Only types "1", "7" and "4" are handled. For other types, appDownloadComb is never
            // read.
            downloadBtn.setText(appDownloadComb.getAppStatusStr());
            int progress = appDownloadComb.getDownloadProgress();
            // A progress of 0 or 100 is drawn as 0, which shows the initColor background. Values
            // from 1 to 99 fill proportionally. For example, 42 fills 42% of the width.
            if (0 != progress && progress != 100) {
                downloadBtn.setProgress(progress, 100);
            } else {
                downloadBtn.setProgress(0, 100);
            }
            EmAppStatusType emAppStatusType = appDownloadComb.getEmAppStatusType();
            // These statuses override the value above with 100 out of 100, so the bar draws as
            // complete even when the reported progress is 0.
            if (emAppStatusType == EmAppStatusType.DOWNLOAD_COMPLETED
                    || emAppStatusType == EmAppStatusType.INSTALLED_RUN
                    || emAppStatusType == EmAppStatusType.UNINSTALLING
                    || emAppStatusType == EmAppStatusType.INSTALL_WAITING
                    || emAppStatusType == EmAppStatusType.INSTALLING
            ) {
                downloadBtn.setProgress(100, 100);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped when no listener is set. The two buttons are matched by identity.
        if (listener == null) {
            return;
        }
        if (v == downloadBtn) {
            listener.onDownloadClick();
        } else if (v == detailBtn) {
            listener.onDetailClick();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus changes on either button go to setButtonBackground with the button and its new
        // focus state.
        if (v == downloadBtn) {
            setButtonBackground(downloadBtn, hasFocus);
        } else if (v == detailBtn) {
            setButtonBackground(detailBtn, hasFocus);
        }
    }

    private void setButtonBackground(View v, boolean hasFocus) {
    }

    public interface OnMessageDetailItemViewListener {
        void onDownloadClick();

        void onDetailClick();
    }
}
