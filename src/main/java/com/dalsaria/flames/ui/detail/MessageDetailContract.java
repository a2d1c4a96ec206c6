package com.dalsaria.flames.ui.detail;

import android.content.Context;

import com.dalsaria.flames.provider.dal.net.http.entity.message.ALLMessagePageData;
import com.dalsaria.flames.provider.dal.net.http.entity.message.MessageData;
import com.dalsaria.flames.ui.detail.view.LastAndNextView;
import com.dalsaria.flames.ui.detail.view.MessageDetailItemView;

/**
 * The contract between the message detail screen and its presenter.
 */
public interface MessageDetailContract {

    /**
     * Marker interface for the message detail presenter; it declares no methods.
     */
    interface IMessageDetailPresenter {
    }

    /**
     * Viewer also receives the previous/next clicks and the download/detail button clicks of the
     * detail item.
     */
    interface IMessageDetailViewer extends LastAndNextView.OnLastAndNextViewListener, MessageDetailItemView.OnMessageDetailItemViewListener {
        /**
         * The Context the presenter works with; the detail activity returns itself.
         */
        Context context();

        /**
         * Called only with isSuccess true; no failure path calls it.
         */
        void onSaveMessageHistory(MessageData messageData, boolean isSuccess);
        /**
         * Delivers the cached message list that previous and next walk.
         */
        void onRequestLocalMessageData(ALLMessagePageData pageData);
    }
}
