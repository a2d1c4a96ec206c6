/*
 * A process-wide queue of transmit requests whose is_triggered is "0" for the current package.
 * Requests are stored on add and restored by loadPending. Each 6 second cycle removes up to three
 * requests that share one result URL and uploads them in a single call through AdListWriter.
 */
package app.ad.queue;

import android.annotation.SuppressLint;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

import java.util.ArrayList;
import java.util.List;

import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.TransmitRequest;
import ad.table.CacheRegistry;

public class UntriggeredAdQueue extends ThrottledQueue<TransmitRequest> {

    public static class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        public static UntriggeredAdQueue instance = new UntriggeredAdQueue();

        public static UntriggeredAdQueue get() {
            return instance;
        }
    }

    public static UntriggeredAdQueue getInstance() {
        return InstanceHolder.get();
    }

    public AdListWriter writer = new AdListWriter();

    @Nullable
    @Override
    public List<TransmitRequest> loadPending() {
        try {
            CacheRegistry.getInstance().getTransmitRequestTable().createTable();
            String where = "package_name = ? and is_triggered = ?";
            String[] whereArgs = {DalsariaAdManager.getInstance().getPackageName(), "0"};
            List<TransmitRequest> list = CacheRegistry.getInstance().getTransmitRequestTable().queryList(null, where, whereArgs,  null);
            return list;
        } catch (Throwable e) {
        }
        return null;
    }

    @Override
    public void handle(TransmitRequest data) throws Throwable {
        try {
            CacheRegistry.getInstance().getTransmitRequestTable().insert(data);
        } catch (Throwable e) {
        }
    }

    @Override
    public void process() {
        setIntervalMillis(6 * 1000L);
        // When the queue is empty, an empty list is still passed on to the writer.
        List<TransmitRequest> batch = takeBatch();
        writer.write(batch);
    }
    // 取出最多3条结果地址相同的记录
    private synchronized List<TransmitRequest> takeBatch() {
        List<TransmitRequest> batch = new ArrayList<>();
        if (isEmpty()) {
            return batch;
        }
        // "default" means no URL is chosen yet. The first scanned request fixes lastUrl, and later
        // ones join only if their result URL equals it.
        String lastUrl = "default";

        int size=size();
        // Example: queued URLs A, B, A, A, A select indexes 0, 2 and 3. The scan stops at three,
        // and B stays queued at the head.
        for (int i = 0; i < size; i++) {
            if ("default".equals(lastUrl) || lastUrl.equals(queue.get(i).getResultUrl())){
                lastUrl=queue.get(i).getResultUrl();
                batch.add(queue.get(i));
                if (batch.size() >= 3) {
                    break;
                }
            }
        }
        // removeAll drops every queued element that equals a batched one, using equals. This runs
        // under the same lock that add uses.
        queue.removeAll(batch);
        return batch;
    }
}
