package app.ad.view;

import app.net.model.Response;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdPlacement;

/**
 * V is the ad view type and R the model bound to it.
 */
public interface AdViewCallback<V, R extends Response<? extends AdPlacement>> {

    void onClick();

    void onShow();


    /**
     * Called before the binder attaches, so the view is not yet wired to key events.
     */
    void onBind(V view, R model);

    void onMessage(String message);

    /**
     * This method will trigger when binding the advert view fails.
     *
     * @param error an exception object.
     */
    void onError(Throwable error);

    /**
     * Called from the presenter's key handling when back is allowed or on a screen-saver key
     * press.
     */
    void onBackPressed();
}
