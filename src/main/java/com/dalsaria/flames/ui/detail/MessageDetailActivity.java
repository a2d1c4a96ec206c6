package com.dalsaria.flames.ui.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalsaria.flames.provider.bll.application.configuration.carpo.CarpoEvent;
import com.dalsaria.flames.provider.bll.application.configuration.phrike.PhrikeApkDownloadEvent;
import com.dalsaria.flames.provider.bll.interactor.comb.appcomb.AppDownloadComb;
import com.dalsaria.flames.provider.bll.interactor.comb.message.MessageDataComb;
import com.dalsaria.flames.provider.dal.net.http.entity.message.ALLMessagePageData;
import com.dalsaria.flames.provider.dal.net.http.entity.message.MessageData;
import com.dalsaria.flames.provider.dal.util.AppUtil;
import com.dalsaria.flames.provider.dal.util.TextUtil;
import com.dalsaria.flames.provider.support.rxbus.RxBus2;
import com.dalsaria.flames.ui.base.statistics.StatisticsTools;
import com.dalsaria.flames.ui.base.statistics.StatisticsType;
import com.dalsaria.flames.ui.detail.view.LastAndNextView;
import com.dalsaria.flames.ui.detail.view.MessageDetailItemView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * One message: icon, title, content and its app button. Previous and next walk the cached list;
 * download and package events update the button.
 */
public class MessageDetailActivity extends Activity implements MessageDetailContract.IMessageDetailViewer {
    /**
     * The list screen checks this code on return to decide whether to reload the read marks.
     */
    public static final int REQUEST_CODE = 3701;
    private static final String EXTRA_MESSAGE = "message";

    private MessageDetailPresenter presenter;
    private MessageDetailItemView itemView;
    private LastAndNextView lastAndNextView;
    private MessageData messageData;
    private AppDownloadComb appDownloadComb;
    private List<MessageData> messages = new ArrayList<>();
    private final CompositeDisposable disposables = new CompositeDisposable();

    public static void startMessageDetailActivity(Context context, MessageData messageData) {
        // The message travels as a Serializable extra; onCreate reads it back under the same key.
        Intent intent = new Intent(context, MessageDetailActivity.class).putExtra(EXTRA_MESSAGE, messageData);
        // A context that is not an activity has no task to start in, so the new activity needs its
        // own.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startMessageDetailActivityForResult(Activity activity, MessageData messageData) {
        activity.startActivityForResult(new Intent(activity, MessageDetailActivity.class).putExtra(EXTRA_MESSAGE, messageData), REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new MessageDetailPresenter(this);
        RelativeLayout root = new RelativeLayout(this);
        itemView = new MessageDetailItemView(this);
        itemView.setListener(this);
        // Both views fill the root; the previous/next view is added second, so it draws on top of
        // the item.
        root.addView(itemView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        lastAndNextView = new LastAndNextView(this);
        lastAndNextView.setListener(this);
        root.addView(lastAndNextView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);

        // Bus events may come from any thread; observeOn moves them to the main thread before the
        // views are touched.
        disposables.add(RxBus2.get().toObservable(PhrikeApkDownloadEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PhrikeApkDownloadEvent>() {
                    @Override
                    public void accept(PhrikeApkDownloadEvent event) {
                        onDownloadEvent(event);
                    }
                }));
        disposables.add(RxBus2.get().toObservable(CarpoEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CarpoEvent>() {
                    @Override
                    public void accept(CarpoEvent event) {
                        // An install, update or removal of the message's app changes its button.
                        if (appDownloadComb != null && TextUtil.isEquals(event.getPackageName(), appDownloadComb.getPackageName())) {
                            showApp();
                        }
                    }
                }));
        // The message extra must be present, because show reads its fields without a null check.
        show((MessageData) getIntent().getSerializableExtra(EXTRA_MESSAGE));
        // Until the cached list arrives, messages is empty and previous and next do nothing.
        presenter.requestLocalMessageData();
    }

    /**
     * Every show, including one reached by previous or next, saves the history and reports
     * MESSAGE_SHOW again.
     */
    private void show(MessageData message) {
        messageData = message;
        itemView.setIcon(message.getImg());
        itemView.setContentTitle(message.getTitle());
        itemView.setContentTxt(message.getContent());
        showApp();
        presenter.saveMessageHistory(message);
        StatisticsTools.getInstance().reportMessageLog(message, StatisticsType.MESSAGE_SHOW);
        lastAndNextView.show();
        lastAndNextView.timerHide();
    }

    /**
     * A failure while building the button's data is logged and leaves appDownloadComb null, so the
     * type view shows without a download state.
     */
    private void showApp() {
        try {
            appDownloadComb = presenter.requestFormatDownloadComb(messageData, messageData.getMarket());
        } catch (Exception e) {
            Log.w("MessageDetailActivity", e);
            appDownloadComb = null;
        }
        // The type view is set even with a null comb; the download status only when there is one.
        itemView.showTypeView(messageData.getType(), appDownloadComb);
        if (appDownloadComb != null) {
            itemView.setAppDownStatus(messageData.getType(), appDownloadComb);
        }
    }

    /**
     * An event for the entry on this message's button updates it.
     */
    private void onDownloadEvent(PhrikeApkDownloadEvent event) {
        if (appDownloadComb == null || appDownloadComb.getAppEntity() == null || event.getApkEntity() == null) {
            return;
        }
        // An event matches by the entry's id, or by extraInfo carrying this message's openid.
        if (TextUtil.isEquals(event.getApkEntity().id, appDownloadComb.getAppEntity().id)
                || TextUtil.isEquals(event.getApkEntity().extraInfo, messageData.getOpenid())) {
            // The event's entity replaces the kept one, so later events and clicks see the latest
            // state.
            appDownloadComb.setAppEntity(event.getApkEntity());
            itemView.setAppDownStatus(messageData.getType(), appDownloadComb);
        }
    }

    @Override
    public Context context() {
        return this;
    }

    @Override
    public void onSaveMessageHistory(MessageData messageData, boolean isSuccess) {
        // RESULT_OK makes the list screen reload its read marks; it stays set even when the user
        // leaves with back.
        setResult(RESULT_OK);
    }

    @Override
    public void onRequestLocalMessageData(ALLMessagePageData pageData) {
        // This replaces the list that previous and next walk; the current message is found in it
        // by openid.
        messages = pageData.getMessageList();
    }

    /**
     * Position of the shown message by openid, or -1 when it is not in the list or the list has
     * not arrived.
     */
    private int currentIndex() {
        for (int i = 0; i < messages.size(); i++) {
            if (TextUtil.isEquals(messages.get(i).getOpenid(), messageData.getOpenid())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onNextClick(View v) {
        int index = currentIndex();
        // There is no wrap-around: at the last message, next does nothing.
        if (index >= 0 && index + 1 < messages.size()) {
            show(messages.get(index + 1));
        }
    }

    @Override
    public void onLastClick(View v) {
        int index = currentIndex();
        // index > 0 also rejects -1, so a message missing from the list stays shown.
        if (index > 0) {
            show(messages.get(index - 1));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Left and right on the remote act as previous and next and are consumed; other keys get
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            onLastClick(null);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            onNextClick(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDownloadClick() {
        presenter.operateApp(new MessageDataComb(messageData, appDownloadComb));
        StatisticsTools.getInstance().reportMessageLog(messageData, StatisticsType.MESSAGE_CLICK);
    }

    /**
     * Opens the installed market app.
     */
    @Override
    public void onDetailClick() {
        // Needs appDownloadComb to be set; showApp leaves it null when building it failed.
        AppUtil.runApp(this, appDownloadComb.getPackageName());
    }

    @Override
    protected void onDestroy() {
        // Disposing the bus subscriptions stops events from reaching the views of a destroyed
        // activity.
        disposables.dispose();
        super.onDestroy();
    }
}
