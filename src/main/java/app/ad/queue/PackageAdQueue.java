/*
 * A process-wide queue of MonitorCache records. loadPending reads the stored records for the
 * current package, and handle stores each newly added record. process sends one record per cycle
 * through a PackageRecordWriter and lowers the throttle interval to 100 ms once a record is taken.
 */
package app.ad.queue;

import android.annotation.SuppressLint;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

import java.util.List;

import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.MonitorCache;
import adsdk.internal.core.data.local.db.dao.Dao;
import ad.table.CacheRegistry;

public class PackageAdQueue extends ThrottledQueue<MonitorCache> {
    public static class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        public static PackageAdQueue instance = new PackageAdQueue();

        public static PackageAdQueue get() {
            return instance;
        }
    }

    public static PackageAdQueue getInstance() {
        return InstanceHolder.get();
    }

    public PackageRecordWriter writer = new PackageRecordWriter();

    @Nullable
    @Override
    public List<MonitorCache> loadPending() {
        try {
            String where = "package_name = ? ";
            // The single placeholder is bound to the package name from DalsariaAdManager, so only
            // that package's records are restored.
            String[] whereArgs = {DalsariaAdManager.getInstance().getPackageName()};
            List<MonitorCache> list = CacheRegistry.getInstance().getMonitorCache().queryList(null, where, whereArgs, null);
            return list;
        } catch (Throwable e) {
        }
        // fillFromSource treats null like an empty list and adds nothing.
        return null;
    }

    @Override
    public void handle(MonitorCache data) throws Throwable {
        Dao<MonitorCache> dao = CacheRegistry.getInstance().getMonitorCache();
        try {
            dao.insert(data);
        } catch (Throwable e) {
        }
    }

    @Override
    public void process() {
        MonitorCache data = poll();
        if (data == null) {
            return;
        }
        // The interval changes only after a record was actually polled. An empty poll keeps the
        // previous value.
        setIntervalMillis(100L);
        writer.write(data);
    }
}
