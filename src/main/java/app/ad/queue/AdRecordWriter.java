/*
 * Passes single transmit requests to an AdEventReporter as clicks, and forwards jump records with
 * their id, url and status.
 */
package app.ad.queue;

import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.TransmitRequest;
import sdk.ads.internal.engine.logic.ad.report.AdEventReporter;
import app.video.ad.presenter.BaseAdPresenter;

public class AdRecordWriter extends BaseAdPresenter {

    public AdEventReporter reporter= new AdEventReporter();

    public void write(TransmitRequest transmitRequest) {
        try {

            reporter.reportClick(transmitRequest);
        } catch (Throwable e) {

        }
    }

    /**
     * Unlike write, this lets any Throwable from reportJump reach the caller.
     */
    public void writeRecord(long transmitRequestId,String url,int status) {
        reporter.reportJump(transmitRequestId,url,status);
    }
}
