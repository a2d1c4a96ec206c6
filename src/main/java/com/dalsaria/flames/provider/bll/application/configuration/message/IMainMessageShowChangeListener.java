package com.dalsaria.flames.provider.bll.application.configuration.message;

/**
 * The main screen's message entry: shown while there are unread messages.
 */
public interface IMainMessageShowChangeListener {
    /**
     * Receives true to show the entry and false to hide it.
     */
    void onMainMessageShowChange(boolean hasUnread);
}
