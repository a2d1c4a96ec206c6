/*
 * Sends a whole batch of transmit requests to an AdRecordUploader in one call. Any Throwable is
 * discarded, so a failed upload never reaches the calling queue worker.
 */
package app.ad.queue;

import java.util.List;

import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.TransmitRequest;
import sdk.ads.internal.engine.logic.ad.report.AdRecordUploader;
import app.video.ad.presenter.BaseAdPresenter;

public class AdListWriter extends BaseAdPresenter {

    public AdRecordUploader uploader = new AdRecordUploader();

    public void write(List<TransmitRequest> batch) {
        try {

            uploader.uploadAdRecords(batch);
        } catch (Throwable e) {

        }
    }

}
