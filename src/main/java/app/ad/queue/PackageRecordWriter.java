/*
 * Hands each MonitorCache record to a MonitorReporter. Any Throwable is discarded, so a failed
 * report does not reach the queue worker.
 */
package app.ad.queue;

import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.MonitorCache;
import sdk.ads.internal.engine.logic.ad.report.MonitorReporter;
import app.video.ad.presenter.BaseAdPresenter;

public class PackageRecordWriter extends BaseAdPresenter {

    public MonitorReporter reporter = new MonitorReporter();
    public void write(MonitorCache data) {
        try {
            reporter.reportMonitor(data);
        } catch (Throwable e) {
        }
    }

}
