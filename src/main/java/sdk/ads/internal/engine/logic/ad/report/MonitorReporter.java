/*
 * Fires monitor URLs held in the monitor cache as GET requests, allowing one attempt per entry.
 * The incremented retry count is saved before sending. A success or a non-network failure deletes
 * the entry at once; network errors leave it for a later pass. Each response or failure is passed
 * to onMonitorResult, which does nothing here.
 */
package sdk.ads.internal.engine.logic.ad.report;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import app.net.config.request.HttpRequest2;
import app.net.config.request.RequestCreator;
import ad.http.response.MonitorFakeResponse;
import adsdk.internal.core.data.local.db.dao.PackageEntityDao;
import ad.table.CacheRegistry;
import app.ads.cursor.CursorMapper;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.MonitorCache;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.instanceof_.dispatch.Dispatchers;
import app.device.NetworkErrors;

public class MonitorReporter implements ResponseCallback<MonitorCache> {
    public PackageEntityDao monitorDao;
    public RequestCreator requestCreator;

    public MonitorReporter() {
        requestCreator = new RequestCreator();
        monitorDao = CacheRegistry.getInstance().getMonitorCache();
    }

    public void reportMonitor(@NonNull final MonitorCache monitor) throws Throwable {
        // A missing count reads as 0. With a limit of 1, the first call stores count 1 and sends,
        // and the next call with that entry deletes it without sending.
        int retryCount = monitor.getRetryCount(0);
        if (retryCount >= 1) {
            deleteMonitor(monitor);
            return;
        } else {
            monitor.setRetryCount(retryCount + 1);
            // If saving the count throws, the entry is deleted but the request still goes out.
            updateMonitor(monitor);
        }
        HttpRequest2 monitorRequest = requestCreator.newRequestWithExecutor(
                monitor.getMonitor(),
                new MonitorFakeResponse(),
                Dispatchers.DIRECT);
        monitorRequest.get();
        monitorRequest.setExecutor(Dispatchers.DIRECT);
        monitorRequest.setListener(new app.net.config.request.ResponseCallback<MonitorFakeResponse>() {
            @Override
            public void onSuccess(@NonNull MonitorFakeResponse data) throws Throwable {
                deleteMonitor(monitor);
                onMonitorResult(true, data.toString(), monitor);
            }

            @Override
            public void onFailure(int errorCode, String msg, @Nullable Throwable tr) throws Throwable {
                // 网络错误时保留缓存，留待重试
                if (tr == null || !NetworkErrors.isNetworkError(tr)) {
                    // A failure with no throwable counts as non-network, so its entry is deleted
                    // too.
                    deleteMonitor(monitor);
                }
                // The reported message is empty when no throwable came with the failure.
                String msgReport = tr == null ? "" : tr.toString();
                onMonitorResult(false, msgReport, monitor);
            }
        });
        monitorRequest.send();
    }

    /**
     * Override to observe outcomes; msg is the response's toString on success.
     */
    public void onMonitorResult(boolean success, String msg, MonitorCache monitor) throws Throwable {
        // 默认不处理上报结果
    }

    /**
     * Deletes one entry; if that throws, clears the whole monitor cache, and if that throws too,
     * deletes the database file. Returns 0 when both deletes fail.
     */
    private int deleteMonitor(@NonNull MonitorCache monitor) throws Throwable {
        int effectedRows = 0;
        try {
            effectedRows = monitorDao.deleteOne(monitor);
        } catch (Throwable e) {
            try {
                effectedRows = monitorDao.deleteWhere(null, null);
            } catch (Throwable ex) {
                CursorMapper.deleteDatabaseFile("Delete monitor cache and clear monitor cache failed!");
            }
        }
        return effectedRows;
    }

    private int updateMonitor(@NonNull MonitorCache monitor) throws Throwable {
        try {
            return monitorDao.update(monitor);
        } catch (Throwable e) {
            deleteMonitor(monitor);
            return 0;
        }
    }
}
