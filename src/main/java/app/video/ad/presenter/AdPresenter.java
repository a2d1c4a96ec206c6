/*
 * Contract for presenters that request an ad by position, report to a status callback and return
 * response results.
 */
package app.video.ad.presenter;

import com.dalsaria.euthenia.provider.bll.entry.AdPosition;

import app.ad.callback.AdStatusCallback;
import app.net.model.Response;

public interface AdPresenter {
    public void loadAd(AdPosition position);

    void setView(AdStatusCallback view);

    void onItemReady(Response response);

    void updateItem(Response response, boolean count);

}
