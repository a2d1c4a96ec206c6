/*
 * Shows a dialog that lists recommended apps with an exit button and a cancel button, and reports
 * the user's choice through the presenter's listener. canBind looks up the two buttons on the
 * supplied view and sends their clicks and keys to this object. It then fills the view with the
 * model's app list, registers a watcher for system dialog closes, and only then creates and shows
 * the dialog. Cancel and Back/Escape call onBackPressed, exit sends "click exit", a system dialog
 * close sends "click home", and each of these paths dismisses the dialog. onUnbind releases the
 * view and unregisters the watcher.
 */
package app.recommend.ad;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

import app.ad.view.BaseAdPresenter;
import app.installer.CloseDialogWatcher;
import tv.ad.sdk.ui.ad.recommend.widget.AdDialog;

/**
 * 开屏广告退出对话框
 */
public class AdExitDialog extends BaseAdPresenter<RecommendView, RecommendListModel> implements View.OnClickListener {

    /**
     * Created anew on each canBind; the click, key and watcher paths all dismiss it.
     */
    public AdDialog exitDialog;

    /**
     * 退出按钮，取消按钮
     */
    public TextView exitButton, cancelButton;


    /**
     * Registered in canBind and unregistered in onUnbind, so each bind needs a matching unbind to
     * stop the callback.
     */
    public CloseDialogWatcher homeKeyMonitor;

    @Nullable
    @Override
    public RecommendView createView(@NonNull Context context) {
        return new RecommendView(context);
    }

    @Override
    public void onClick(View v) {
        // While no listener is set, clicks do nothing and the dialog stays open.
        if (listener != null) {
            if (v == cancelButton) {
                listener.onBackPressed();
                exitDialog.dismiss();
            } else if (v == exitButton) {
                exitDialog.dismiss();
                listener.onMessage("click exit");
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Key-up and other non-down actions go to the superclass; only ACTION_DOWN is handled
        // here.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {

            return super.onKey(v, keyCode, event);
        } else {
             if (listener != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    // OK 键
                    if (v == cancelButton) {
                        listener.onBackPressed();
                        AdDialog.dismissDialog(exitDialog);
                        return true;
                    } else if (v == exitButton) {
                        DalsariaAdManager.setIsRequest(true);
                        listener.onMessage("click exit");
                        AdDialog.dismissDialog(exitDialog);
                        return true;
                    }
                } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                    // 退出键,直接关闭对话框
                    listener.onBackPressed();
                    AdDialog.dismissDialog(exitDialog);
                    return true;
                }
            }
        }
        // Keys not handled above, such as the D-pad arrows, are not consumed, so the view's
        // default handling still runs.
        return false;
    }


    @Override
    public boolean canBind(RecommendView itemView, RecommendListModel data) throws Throwable {
        exitButton = itemView.getBtExit();
        cancelButton = itemView.getBtCancel();

        exitButton.setFocusable(true);
        cancelButton.setFocusable(true);

        itemView.setOnKeyListener(this);
        cancelButton.setOnKeyListener(this);
        exitButton.setOnKeyListener(this);

        cancelButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        exitButton.requestFocus();

        itemView.setRecommendAppData(data.getAppList());

        homeKeyMonitor = new CloseDialogWatcher(DalsariaAdManager.getInstance().getApplicationContext());
        // The callback reads exitDialog when it fires, so it dismisses the dialog created a few
        // lines below.
        homeKeyMonitor.setCallback(new CloseDialogWatcher.CloseCallback() {
            @Override
            public void onCloseSystemDialogs() {
                // 消息传递，通知上层退屏
                if (listener != null) {
                    listener.onMessage("click home");
                }
                exitDialog.dismiss();
            }
        });
        homeKeyMonitor.register();

        exitDialog = new AdDialog(itemView.getContext());
        exitDialog.show();
        exitDialog.setContent(itemView);

        return true;
    }

    @Override
    public void onUnbind(RecommendView itemView) throws Throwable {
        if (itemView != null) {
            itemView.release();
        }
        if (homeKeyMonitor != null){
            homeKeyMonitor.unregister();
        }
    }

}
