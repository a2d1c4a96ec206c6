package router.download;

import android.widget.Toast;

import com.dalsaria.flames.phrike.core.DownloadManager;
import com.dalsaria.flames.phrike.entity.DownloadEntry;
import com.dalsaria.flames.phrike.core.DataWatcher;
import com.dalsaria.euthenia.manager.DalsariaAdManager;

import java.util.HashMap;

import app.ad.queue.AdRecordWriter;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.Advertisement;
import app.ads.cursor.CursorMapper;
import app.installer.ApkInstaller;
import app.recommend.ad.AdItem;

public class DownloadObserver extends DataWatcher {

    public static HashMap<Long, DownloadObserver> observers = new HashMap<>(8);

    public static Advertisement task;
    public AdItem target;
    public AdRecordWriter recordWriter;
    public long taskId;
    public boolean installing;

    public DownloadObserver(long taskId, Advertisement target,AdRecordWriter recordWriter) {
        this.taskId = taskId;
        this.target = target.getAppEntity();
        DownloadObserver.task = target;
        this.recordWriter = recordWriter;
    }
    public static boolean isInstallType() {
        return DownloadObserver.task.getClickable().intValue() == 3;
    }
    @Override
    public void notifyUpdate(final DownloadEntry entry) {
        if (null == entry) return;
        if (!entry.packName.equals(target.getAdId())) return;
        switch (entry.status) {
            case completed:
                Toast.makeText(DalsariaAdManager.getInstance().getApplicationContext(), "正在安装", Toast.LENGTH_SHORT).show();
                ApkInstaller.getInstance().install(entry.filePath, entry.packName);
                if (DownloadObserver.isInstallType() && !installing) {
                    installing = true;
                    recordWriter.writeRecord(DownloadObserver.task.getAdId(), CursorMapper.generateUuid(), 1);
                }
                break;
            default:
                break;
        }
    }

    public static void register(final DownloadObserver observer) {
        if (observers.containsKey(observer.taskId)) {
            return;
        }
        observers.put(observer.taskId, observer);
        DownloadManager.getInstance(DalsariaAdManager.getInstance().getApplicationContext()).addObserver(observer);
    }

}
