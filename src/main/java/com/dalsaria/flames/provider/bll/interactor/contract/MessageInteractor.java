/*
 * Contract for the message list: marks a message as read by storing a MessageHistory, and reads
 * back the cached list with read flags applied.
 */
package com.dalsaria.flames.provider.bll.interactor.contract;

import com.dalsaria.flames.provider.dal.db.model.MessageHistory;
import com.dalsaria.flames.provider.dal.net.http.entity.message.ALLMessagePageData;

import io.reactivex.Observable;

public interface MessageInteractor {
    /**
     * 保存消息为已读
     */
    Observable<MessageHistory> saveMessageHistory(MessageHistory messageHistory);

    /**
     * 请求本地缓存的消息列表
     */
    Observable<ALLMessagePageData> requestLocalMessageList();

}
