package com.dalsaria.euthenia.manager;

/**
 * What happens to an opened ad, on the main thread: it is fetched, shows, and then ends in exactly
 * one of the other callbacks.
 */
public interface OnAdDisplayListener {

    void onFetch();

    void onDisplaying();

    void onTriggered();

    /**
     * One of the ending callbacks, carrying the cause.
     */
    void onFailed(Throwable throwable);

    void onClosed();

    void onTerminated();

    void onSkipped();

    void onFinished();
}
