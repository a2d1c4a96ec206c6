package app.ad.view;

import sdk.advert.core.domain.data.entity.ad.AdEntity;
import sdk.advert.core.domain.display.model.AdModel;

/**
 * V is the ad view type and R the model bound to it.
 */
public interface AdViewCallback<V, R extends AdModel<? extends AdEntity>> {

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
