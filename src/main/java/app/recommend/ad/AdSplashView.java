/*
 * Presents a splash ad image in a dialog with cancel and exit buttons and routes clicks and keys
 * to the presenter's listener. canBind reads the advertisement from the request and wires the
 * three views to this object. It then picks the starting focus from the ad's clickable value,
 * shows the bitmap, opens the dialog, and registers a download observer when the ad carries an app
 * entity. A click on the image either opens the ad's URL or launches or downloads its app. Cancel
 * and Back/Escape call onBackPressed, exit sends "click exit", and each of these dismisses the
 * dialog.
 */
package app.recommend.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.Advertisement;
import app.ads.cursor.CursorMapper;
import app.ad.queue.AdRecordWriter;
import app.ad.view.BaseAdPresenter;
import router.download.DownloadObserver;
import ad.image.ImageAdData;
import tv.ad.sdk.ui.ad.recommend.widget.AdDialog;
import app.ad.volatile_.strictfp_.protected_.LoadingOverlay;
import app.device.DownloadHelper;
import app.device.H5UrlParser;
import app.device.PackageUtils;
import router.model.RouteLauncher;

/***
 * 开屏的控制类
 */
public class AdSplashView extends BaseAdPresenter<RecommendItemView, ImageAdData> implements View.OnClickListener {
    /**
     * Copied from the ad in canBind. A value of 1 opens the click URL, any other value takes the
     * install path, and 0 makes the exit button the first focus instead of the image.
     */
    public int clickableState;
    public Advertisement adData;
    public ImageView adImageView;
    /**
     * Set in canBind from the item view and used by the install and launch path in handleClick.
     */
    public Context context;
    /**
     * Shared with the download observer registered in canBind, and used to record a launch of an
     * installed app.
     */
    public AdRecordWriter adTracker = new AdRecordWriter();
    public AdItem adItem;
    /**
     * 广告对话框
     */
    public AdDialog exitDialog;
    /**
     * 退出按钮，取消按钮
     */
    public TextView exitButton, cancelButton;

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.onKey(v, keyCode, event);
        } else {
             if (listener != null && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE)) {
                 listener.onBackPressed();
                 AdDialog.dismissDialog(exitDialog);
            }
            // Returning false even after handling Back leaves the event unconsumed, so other
            // handlers still receive it.
            return false;
        }
    }

    @Nullable
    @Override
    public RecommendItemView createView(@NonNull Context context) {
        RecommendItemView itemView = new RecommendItemView(context);
        return itemView;
    }

    @Override
    public boolean canBind(RecommendItemView itemView, ImageAdData data) throws Throwable {
        adData = data.getRequest().requireAdvertisement();
        // With no advertisement, nothing is bound and no dialog is shown.
        if (adData == null) {
            return false;
        }
        Bitmap adImage = data.getAdBitmap();

        //ad view
        adImageView = itemView.getAdImageView();
        adImageView.setOnClickListener(this);
        adImageView.setOnKeyListener(this);

        //cancel button
        cancelButton = itemView.getBtCancel();
        cancelButton.setOnClickListener(this);
        cancelButton.setOnKeyListener(this);

        //exit button
        exitButton = itemView.getBtExit();
        exitButton.setOnClickListener(this);

        //focus order
        cancelButton.setFocusable(true);
        exitButton.setFocusable(true);
        exitButton.setOnKeyListener(this);

        // 开屏广告角标
        itemView.setSplashAdTipVisible(false);

        clickableState = adData.getClickable();

        // 可点击与否
        itemView.setOkTipVisible(clickableState);
        if (clickableState != 0) {
            // 焦点方向处理(可点击开屏)
            adImageView.setFocusable(true);
            adImageView.requestFocus();
        } else {
            // 焦点方向处理(不可点击开屏)
            exitButton.requestFocus();
        }


        // 广告描述处理
        itemView.setAdTagHideEnable(adData.getShowAd(0) == 1);

        // 将数据展示到view上
        if (adImageView != null && adImage != null && !adImage.isRecycled()) {
            itemView.setAdImageBitmap(adImage);
        } else {
            return false;
        }

        exitDialog = new AdDialog(itemView.getContext());
        exitDialog.show();
        exitDialog.setContent(itemView);

        //update tracker
        context = itemView.getContext();
        adItem = adData.getAppEntity();
        if (adData != null && adItem != null) {
            // The observer is keyed by the ad id and writes through the same adTracker that
            // handleClick uses.
            DownloadObserver observer = new DownloadObserver(adData.getAdId(), adData, adTracker);
            DownloadObserver.register(observer);
        }
        return true;
    }

    @Override
    public void onUnbind(RecommendItemView itemView) throws Throwable {
         if (itemView != null) {
             itemView.release();
            itemView.setAdImageBitmap(null);
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Any exception from handleClick is caught and dropped, so a failed click never reaches
        // the caller.
        try {
            handleClick(v);
        } catch (Exception e) {
        }
    }

    private boolean handleClick(View v) {
        if (v == adImageView && adData != null) {
            listener.onClick();
            if (clickableState == 1) {
                String clickParams = adData.getClickParams();
                clickParams = H5UrlParser.parseH5Url(clickParams);
                LoadingOverlay loadingOverlay = LoadingOverlay.getInstance();
                loadingOverlay.init();
                // The ad opens in full screen only when getFullscreen() is 1.
                loadingOverlay.openUrl(clickParams, adData.getFullscreen().intValue() == 1);
            } else {
                // The app is launched when installed and downloaded otherwise. Nothing happens
                // here unless the ad is of the install type.
                if (DownloadObserver.isInstallType(adData)) {
                    // The adItem's adId serves as the package name. An installed app gets a record
                    // written with a generated UUID and is then launched through its tracker
                    // route; otherwise the download starts.
                    if (PackageUtils.isPackageInstalled(context, adItem.getAdId())) {
                        adTracker.writeRecord(adData.getAdId(), CursorMapper.generateUuid(), 0);
                        RouteLauncher.launch(context, adItem.getTracker());
                        Toast.makeText(context, "正在为你跳转至" + adItem.getTitle(), Toast.LENGTH_SHORT).show();
                    } else {
                        // 去下载
                        DownloadHelper.startDownload(context, adData, adItem);
                        Toast.makeText(context, "正在下载" + adItem.getTitle(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            // 并且退出对话框
            AdDialog.dismissDialog(exitDialog);
            return true;
        } else if (v == cancelButton) {
            listener.onBackPressed();
            AdDialog.dismissDialog(exitDialog);
            return true;
        } else if (v == exitButton) {
            // Unlike cancel, exit also calls setIsRequest(true) before sending its message.
            DalsariaAdManager.setIsRequest(true);
            listener.onMessage("click exit");
            AdDialog.dismissDialog(exitDialog);
            return true;
        } else {
            return false;
        }
    }
}
