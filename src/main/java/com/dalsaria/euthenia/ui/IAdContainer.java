package com.dalsaria.euthenia.ui;

import android.view.ViewGroup;

import com.dalsaria.euthenia.manager.OnAdDisplayListener;

/**
 * An ad on screen for one position: the host opens it, and hears how it ends through the listener.
 */
public interface IAdContainer {

    void open();

    void open(boolean autoRemove);

    void openedNoRemove();

    void close();

    void setAdContainerAlign(AdContainerAlign align);

    boolean isBeforeDisplaying();

    boolean isDisplaying();

    void setParentView(ViewGroup parentView);

    void setTimeOut(int timeOut);

    /**
     * The listener hears the outcome of open(). OnAdDisplayListener gives the order of its
     * callbacks.
     */
    void setOnAdDisplayListener(OnAdDisplayListener listener);
}
