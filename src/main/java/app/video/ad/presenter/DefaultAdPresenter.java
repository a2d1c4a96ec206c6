/*
 * Sends ad requests through an AdRequestCallback and relays the resulting placement or error to
 * the attached view. setView must be called before a request completes, because both callbacks use
 * the view field directly. Response results go back to the same manager, flagged true from
 * onItemReady and false from updateItem.
 */
package app.video.ad.presenter;

import com.dalsaria.euthenia.provider.bll.entry.AdPosition;

import app.ad.callback.AdStatusCallback;
import app.ad.preload.AdRequestCallback;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdPlacement;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.instanceof_.executor.SafeCallback;
import app.net.model.Response;

public class DefaultAdPresenter extends BaseAdPresenter implements AdPresenter {

    public AdRequestCallback manager;

    public AdStatusCallback view;

    public DefaultAdPresenter(AdRequestCallback manager) {
        this.manager = manager;
    }

    @Override
    public void setView(AdStatusCallback view) {
        this.view = view;
    }

    @Override
    public void loadAd(AdPosition position) {
        // The view is read when the callback fires, not when the request starts, so whichever view
        // was set last gets the result.
        manager.requestAd(position, new SafeCallback<AdPlacement>() {
            @Override
            public void handleSuccess(AdPlacement placement) {
                view.onLoaded(placement);
            }

            @Override
            public void handleFailure(Throwable e) {
                view.onException(e);
            }
        });
    }

    @Override
    public void onItemReady(Response response) {
        manager.onAdResult(response, true);
    }

    @Override
    public void updateItem(Response response, boolean count) {
        manager.onAdResult(response, false);
    }
}
