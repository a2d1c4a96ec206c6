package com.dalsaria.flames.ui.detail;

/**
 * Marker interface for the message detail presenter; it declares no methods.
 */
public interface MessageDetailContract$IMessageDetailPresenter {
}
