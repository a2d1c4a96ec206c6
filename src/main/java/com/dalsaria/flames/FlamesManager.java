/*
 * Entry point that gathers a context, channel and device id through chained setters, then hands
 * them to ProviderApplication when initProvider is called, so the setters must run first or null
 * values are passed on. Message lists are fetched through a lazily created MessageInteractorImpl
 * on an io thread and delivered on the Android main thread to the caller's listener. Static
 * helpers open the message detail and list screens, and one main-message listener is stored for
 * other code to read back.
 */
package com.dalsaria.flames;

import android.app.Activity;
import android.content.Context;

import com.dalsaria.flames.provider.bll.application.ProviderApplication;
import com.dalsaria.flames.provider.bll.application.configuration.message.IFlamesMessageListener;
import com.dalsaria.flames.provider.bll.application.configuration.message.IMainMessageShowChangeListener;
import com.dalsaria.flames.provider.bll.interactor.impl.MessageInteractorImpl;
import com.dalsaria.flames.provider.dal.net.http.entity.message.ALLMessagePageData;
import com.dalsaria.flames.provider.dal.net.http.entity.message.MessageData;
import com.dalsaria.flames.provider.support.bridge.compat.RxCompatObserver;
import com.dalsaria.flames.ui.detail.MessageDetailActivity;
import com.dalsaria.flames.ui.list.MessageListActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class FlamesManager {

    /**
     * The holder class is initialised only on the first getInstance call, so the instance is built
     * lazily and the JVM's class initialisation guards its creation across threads.
     */
    public static class FlamesManagerHolder {
        public static FlamesManager instance = new FlamesManager();
    }

    private FlamesManager() {
    }

    public static FlamesManager getInstance() {
        return FlamesManagerHolder.instance;
    }

    private Context context;

    private String channel;

    private String deviceEid;

    /**
     * Reads the three fields at call time; a setter called afterwards does not reach
     * ProviderApplication unless this is called again.
     */
    public FlamesManager initProvider() {
        ProviderApplication.getInstance().initialize(context, channel, deviceEid);
        return this;
    }

    public FlamesManager setApplicationContext(Context context) {
        this.context = context;
        return this;
    }

    public FlamesManager setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public FlamesManager setDeviceId(String deviceEid) {
        this.deviceEid = deviceEid;
        return this;
    }

    private MessageInteractorImpl interactor;

    public void getMessageDataList(final IFlamesMessageListener listener) {
        // Created on the first request and reused by every later one.
        if (interactor == null) {
            interactor = new MessageInteractorImpl();
        }
        // The network call runs on Schedulers.io() and its result is observed on the main thread,
        // so the listener may touch views.
        interactor.requestNetMessageList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCompatObserver<ALLMessagePageData>() {
                    // The Disposable is not kept, so nothing in this class can cancel a request
                    // once it has started.
                    @Override
                    public void onSubscribeCompat(Disposable d) {
                    }

                    @Override
                    public void onNextCompat(ALLMessagePageData allMessageData) {
                        // A null listener is allowed: the request still runs and its result is
                        // dropped.
                        if (listener != null) {
                            listener.onRequestAllMessage(allMessageData);
                        }
                    }
                });
    }

    public static void startMessageDetailActivity(Context context, MessageData message) {
        MessageDetailActivity.startMessageDetailActivity(context, message);
    }

    public static void startMessageDetailActivityForResult(Activity context, MessageData message) {
        MessageDetailActivity.startMessageDetailActivityForResult(context, message);
    }

    public static void startMessageListActivity(Context context) {
        MessageListActivity.startMessageListActivity(context);
    }

    private IMainMessageShowChangeListener mainMessageShowChangeListener;

    public void setMainMessageShowChangeListener(
            IMainMessageShowChangeListener mainMessageShowChangeListener) {
        this.mainMessageShowChangeListener = mainMessageShowChangeListener;
    }

    public IMainMessageShowChangeListener getMainMessageShowChangeListener() {
        return mainMessageShowChangeListener;
    }

}
