/*
 * Supplies the message list, either from the server or from a local copy, and marks which messages
 * were already read. The network path caches the raw response JSON in shared preferences under
 * "all_message", and the local path reads that JSON back. Both paths pass the data through
 * transMessage. It drops app messages whose app is installed and sets read flags from the
 * MessageHistory rows that saveMessageHistory writes to the database.
 */
package com.dalsaria.flames.provider.bll.interactor.impl;

import app.device.CollectionUtils;

import com.dalsaria.flames.phrike.db.DBController;
import com.dalsaria.flames.provider.bll.application.ProviderApplication;
import com.dalsaria.flames.provider.bll.interactor.contract.MessageInteractor;
import com.dalsaria.flames.provider.dal.db.model.MessageHistory;
import com.dalsaria.flames.provider.dal.net.http.entity.message.ALLMessagePageData;
import com.dalsaria.flames.provider.dal.net.http.entity.message.MessageData;
import com.dalsaria.flames.provider.dal.util.AppStatusUtil;
import com.dalsaria.flames.provider.dal.util.TextUtil;
import com.dalsaria.flames.provider.http.UrlConnectionManager;
import com.dalsaria.flames.ui.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageInteractorImpl implements MessageInteractor {

    /**
     * Not part of MessageInteractor; the map is given to initGetParams with the application and
     * channel before the GET request is made.
     */
    public Observable<ALLMessagePageData> requestNetMessageList() {
        HashMap<String, String> map = new HashMap<>();
        UrlConnectionManager.initGetParams(ProviderApplication.getInstance().getApplication(),
                ProviderApplication.getInstance().getChannel(), map);

        return UrlConnectionManager.createGet("http://messages.example/v9/mlst", map, ALLMessagePageData.class)
                .subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<ALLMessagePageData>() {
                    @Override
                    public void accept(ALLMessagePageData allMessagePageData) throws Exception {
                        // Caching runs before transMessage replaces the list, so the stored JSON
                        // keeps every server message and the filtering is redone on each local
                        // read.
                        SPUtils.put(ProviderApplication.getInstance().getApplication(),
                                "all_message",
                                new GsonBuilder().create().toJson(allMessagePageData));
                    }
                })
                .doOnNext(new Consumer<ALLMessagePageData>() {
                    @Override
                    public void accept(ALLMessagePageData allMessagePageData) throws Exception {
                        transMessage(allMessagePageData);
                    }
                })
                .observeOn(Schedulers.newThread());
    }

    @Override
    public Observable<MessageHistory> saveMessageHistory(MessageHistory messageHistory) {
        return Observable.just(messageHistory)
                .subscribeOn(Schedulers.computation())
                .doOnNext(new Consumer<MessageHistory>() {
                    @Override
                    public void accept(MessageHistory messageHistory) throws Exception {
                        // The database write runs on the computation scheduler before the history
                        // is emitted to the subscriber.
                        DBController.getInstance().newOrUpdate(messageHistory);
                    }
                });
    }

    @Override
    public Observable<ALLMessagePageData> requestLocalMessageList() {
        // The empty string only starts the chain, so the preference read happens inside map on the
        // new thread rather than at call time.
        return Observable.just("")
                .map(new Function<String, ALLMessagePageData>() {
                    @Override
                    public ALLMessagePageData apply(String s) throws Exception {
                        String messageData = (String) SPUtils.get(ProviderApplication.getInstance().getApplication(),
                                "all_message",
                                "");
                        // Missing cached JSON yields an empty ALLMessagePageData, which
                        // transMessage returns from early when its list is empty.
                        if (TextUtil.isEmpty(messageData)) {
                            return new ALLMessagePageData();
                        } else {
                            return new Gson().fromJson(messageData, ALLMessagePageData.class);
                        }
                    }
                })
                .doOnNext(new Consumer<ALLMessagePageData>() {
                    @Override
                    public void accept(ALLMessagePageData allMessagePageData) throws Exception {
                        transMessage(allMessagePageData);
                    }
                })
                .subscribeOn(Schedulers.newThread());
    }

    private void transMessage(ALLMessagePageData allMessagePageData) throws Exception {
        List<MessageHistory> messageHistories = DBController.getInstance().queryAllMessageHistory();
        //服务器上的消息集合
        List<MessageData> messageDatas = allMessagePageData.getMessageList();
        // An empty or missing server list returns early and leaves allMessagePageData untouched.
        if (CollectionUtils.isEmpty(messageDatas)) {
            return;
        }

        //本地保存的消息集合
        Map<String, MessageHistory> messageHistoryMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(messageHistories)) {
            for (MessageHistory messageHistory : messageHistories) {
                messageHistoryMap.put(messageHistory.getId(), messageHistory);
            }
        }

        List<MessageData> messageDataList = new ArrayList<>();
        // Example: with a history row for openid 5, a type "1" message with openid 5 becomes
        // read_yes, a type "7" message with openid 5 whose package is not installed becomes
        // read_no, and an installed type "7" one is dropped; other messages keep their own isRead,
        // and order is kept.
        for (MessageData messageData : messageDatas) {
            //将已经安装的，服务器又重新发送给用户的消息去除
            if(TextUtil.isEquals(messageData.getType(),"7")
                    && AppStatusUtil.isAppInstalled(messageData.getBaoming())){
                continue;
            }

            if (messageHistoryMap.get(messageData.getOpenid()) != null) {
                messageData.setIsRead("read_yes");
            }

            //app消息一律标记为未读
            if(TextUtil.isEquals(messageData.getType(),"7")){
                messageData.setIsRead("read_no");
            }
            messageDataList.add(messageData);
        }

        // The list is replaced on the same object the caller passed in, so the caller sees the
        // filtered result.
        allMessagePageData.setMessageList(messageDataList);
    }
}
