package app.ad.queue;

import app.ad.sdk.core.data.db.model.MonitorRecord;
import sdk.ads.internal.engine.logic.ad.report.MonitorReporter;
import app.video.ad.presenter.BaseAdPresenter;

/**
 * Sends one monitor record to the monitor reporter. Errors are swallowed.
 */
public class PackageRecordWriter extends BaseAdPresenter {

    public MonitorReporter reporter = new MonitorReporter();
    public void write(MonitorRecord data) {
        try {
            reporter.reportMonitor(data);
        } catch (Throwable e) {
        }
    }

}
