/*
 * A process-wide queue of transmit requests whose is_triggered is "1" for the current package.
 * loadPending calls createTable and then queries those rows, and handle stores each added request.
 * process reports one request per cycle as a click through AdRecordWriter, with 6 seconds between
 * cycles.
 */
package app.ad.queue;

import android.annotation.SuppressLint;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

import java.util.List;

import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.TransmitRequest;
import ad.table.CacheRegistry;

public class TriggeredAdQueue extends ThrottledQueue<TransmitRequest> {

    public static class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        public static TriggeredAdQueue instance = new TriggeredAdQueue();

        public static TriggeredAdQueue get() {
            return instance;
        }
    }

    public static TriggeredAdQueue getInstance() {
        return InstanceHolder.get();
    }

    public AdRecordWriter writer = new AdRecordWriter();

    @Nullable
    @Override
    public List loadPending() {
        try {
            CacheRegistry.getInstance().getTransmitRequestTable().createTable();
            String where = "package_name = ? and is_triggered = ?";
            String[] whereArgs = {DalsariaAdManager.getInstance().getPackageName(), "1"};
            List<TransmitRequest> list = CacheRegistry.getInstance().getTransmitRequestTable().queryList(null, where, whereArgs, null);
            return list;
        } catch (Throwable e) {
        }
        // A Throwable from the table or manager yields null, which leaves the in-memory list
        // unchanged.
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
        // Setting 6000 ms on every cycle restores this spacing even if the interval was changed
        // through setIntervalMillis elsewhere.
        setIntervalMillis(6 * 1000L);
        // Takes one record off the queue per cycle, so the worker ends once the queue is empty.
        TransmitRequest transmitRequest = poll();
        if (transmitRequest != null) {
            writer.write(transmitRequest);
        }
    }


}
