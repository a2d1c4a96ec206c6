package com.dalsaria.flames.ui.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalsaria.flames.FlamesManager;
import com.dalsaria.flames.R;
import com.dalsaria.flames.provider.bll.application.configuration.message.IFlamesMessageListener;
import com.dalsaria.flames.provider.bll.application.configuration.message.IMainMessageShowChangeListener;
import com.dalsaria.flames.provider.bll.interactor.impl.MessageInteractorImpl;
import com.dalsaria.flames.provider.dal.net.http.entity.message.ALLMessagePageData;
import com.dalsaria.flames.provider.dal.net.http.entity.message.MessageData;
import com.dalsaria.flames.provider.support.bridge.compat.RxCompatObserver;
import com.dalsaria.flames.ui.detail.MessageDetailActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * The message list: each message's title with its read mark. A message opens in the detail
 * screen; on return the marks are read again from the message history.
 */
public class MessageListActivity extends Activity implements IFlamesMessageListener, AdapterView.OnItemClickListener {
    /**
     * Kept in the adapter's order, so a clicked position indexes the same message.
     */
    private final List<MessageData> messages = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static void startMessageListActivity(Context context) {
        Intent intent = new Intent(context, MessageListActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        setContentView(listView);
        // This activity is the listener; the list arrives in onRequestAllMessage.
        FlamesManager.getInstance().getMessageDataList(this);
    }

    @Override
    public void onRequestAllMessage(ALLMessagePageData messagePageData) {
        // Both lists are rebuilt from scratch, so repeated deliveries don't duplicate rows.
        messages.clear();
        messages.addAll(messagePageData.getMessageList());
        adapter.clear();
        for (MessageData message : messages) {
            // Only the exact string read_yes counts as read; any other value, null included, shows
            // as unread.
            adapter.add(message.getTitle() + "    " + getString("read_yes".equals(message.getIsRead())
                    ? R.string.fla_message_read : R.string.fla_message_unread));
        }
        // The listener is optional; when it is set, it learns whether any message is still unread.
        IMainMessageShowChangeListener listener = FlamesManager.getInstance().getMainMessageShowChangeListener();
        if (listener != null) {
            listener.onMainMessageShowChange(messagePageData.hasUnread());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FlamesManager.startMessageDetailActivityForResult(this, messages.get(position));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a detail screen that set RESULT_OK, which it does once its history is saved, causes
        // a reload.
        if (requestCode != MessageDetailActivity.REQUEST_CODE || resultCode != RESULT_OK) {
            return;
        }
        // Reloads the local list rather than asking the server; results come on the main thread
        // because the adapter is touched.
        new MessageInteractorImpl().requestLocalMessageList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCompatObserver<ALLMessagePageData>() {
                    @Override
                    public void onSubscribeCompat(Disposable d) {
                    }

                    @Override
                    public void onNextCompat(ALLMessagePageData allMessagePageData) {
                        onRequestAllMessage(allMessagePageData);
                    }
                });
    }
}
