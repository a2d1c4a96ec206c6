/*
 * Pairs a message's server data with the download state of the app it refers to, so both travel
 * together as one Serializable object; both fields are set only in the constructor.
 */
package com.dalsaria.flames.provider.bll.interactor.comb.message;

import com.dalsaria.flames.provider.bll.interactor.comb.appcomb.AppDownloadComb;
import com.dalsaria.flames.provider.dal.net.http.entity.message.MessageData;

import java.io.Serializable;

public class MessageDataComb implements Serializable {

    private MessageData messageData;
    private AppDownloadComb appDownloadComb;

    public MessageDataComb(MessageData messageData, AppDownloadComb appDownloadComb) {
        this.messageData = messageData;
        this.appDownloadComb = appDownloadComb;
    }

    public MessageData getMessageData() {
        return messageData;
    }

    public AppDownloadComb getAppDownloadComb() {
        return appDownloadComb;
    }
}
