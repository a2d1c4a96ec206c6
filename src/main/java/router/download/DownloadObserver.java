/*
 * Watches the shared download feed for one ad's app. When an entry that matches that app reaches
 * completed, it shows a short toast and hands the file to the APK installer. For ads whose
 * clickable value is 3, it also writes one record through the AdRecordWriter. Observers live in a
 * static map keyed by task id: register adds each id once and subscribes it to DataChanger, and
 * entries walks that map to query the DownloadManager for downloads still in progress.
 */
package router.download;

import android.widget.Toast;

import com.dalsaria.flames.phrike.core.DataChanger;
import com.dalsaria.flames.phrike.core.DownloadManager;
import com.dalsaria.flames.phrike.entity.DownloadEntry;
import com.dalsaria.flames.phrike.entity.DownloadStatus;
import com.dalsaria.flames.phrike.core.DataWatcher;
import com.dalsaria.euthenia.manager.DalsariaAdManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.ad.queue.AdRecordWriter;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.Advertisement;
import app.ads.cursor.CursorMapper;
import app.installer.ApkInstaller;
import app.recommend.ad.AdItem;

public class DownloadObserver extends DataWatcher {

    /**
     * Keyed by taskId, so it holds at most one observer per task; register() fills it and
     * entries() reads its keys.
     */
    public static HashMap<Long, DownloadObserver> observers = new HashMap<>(8);

    public Advertisement advertisement;
    public AdItem adItem;
    public AdRecordWriter recordWriter;
    public long taskId;
    /**
     * Set the first time a completed entry writes its record, and nothing in this class clears it.
     * Later completed updates for the same entry still reinstall, but they write no second record.
     */
    public boolean installing;

    /**
     * advertisement must be non-null because its app entity is read here, and watches() compares
     * against that entity.
     */
    public DownloadObserver(long taskId, Advertisement advertisement,AdRecordWriter recordWriter) {
        this.taskId = taskId;
        this.adItem = advertisement.getAppEntity();
        this.advertisement = advertisement;
        this.recordWriter = recordWriter;
    }
    public static boolean isInstallType(Advertisement advertisement) {
        return advertisement.getClickable().intValue() == 3;
    }
    @Override
    public void notifyUpdate(final DownloadEntry entry) {
        // Every registered watcher receives each update, so entries belonging to other ads are
        // dropped here before any toast or install.
        if (!watches(entry)) return;
        switch (entry.status) {
            case completed:
                Toast.makeText(DalsariaAdManager.getInstance().getApplicationContext(), "正在安装", Toast.LENGTH_SHORT).show();
                ApkInstaller.getInstance().install(entry.filePath, entry.packName);
                if (DownloadObserver.isInstallType(advertisement) && !installing) {
                    installing = true;
                    // Each record carries a freshly generated uuid, the ad id and the value 1.
                    recordWriter.writeRecord(advertisement.getAdId(), CursorMapper.generateUuid(), 1);
                }
                break;
            default:
                break;
        }
    }

    /** The downloader is shared: an entry is this ad's when it carries its app's package. */
    public boolean watches(DownloadEntry entry) {
        return entry != null && adItem.getAdId().equals(entry.packName);
    }

    /** The ads' app downloads that haven't completed, the ad SDK's own. */
    public static List<DownloadEntry> entries() {
        List<DownloadEntry> entries = new ArrayList<>();
        for (Long id : observers.keySet()) {
            // The manager is queried by the task id in decimal text, e.g. taskId 42 looks up "42".
            // Unknown (null) and completed entries are left out, so the list holds only unfinished
            // downloads.
            DownloadEntry entry = DownloadManager.getInstance().queryDownloadEntry(String.valueOf(id));
            if (entry != null && entry.status != DownloadStatus.completed) entries.add(entry);
        }
        return entries;
    }

    public static void register(final DownloadObserver observer) {
        // A second registration with a taken taskId returns here, so DataChanger never gets two
        // observers for the same task and the first observer's state is kept.
        if (observers.containsKey(observer.taskId)) {
            return;
        }
        observers.put(observer.taskId, observer);
        DataChanger.getInstance().addObserver(observer);
    }

}
