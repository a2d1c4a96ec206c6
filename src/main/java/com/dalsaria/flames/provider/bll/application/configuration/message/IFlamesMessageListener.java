/*
 * Callback interface whose single method hands an implementer a page of all message data.
 */
package com.dalsaria.flames.provider.bll.application.configuration.message;

import com.dalsaria.flames.provider.dal.net.http.entity.message.ALLMessagePageData;

/**
 * des: message Listener
 */

public interface IFlamesMessageListener {
    void onRequestAllMessage(ALLMessagePageData messagePageData);
}
