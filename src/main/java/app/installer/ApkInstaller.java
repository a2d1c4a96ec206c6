package app.installer;

import com.dalsaria.flames.phrike.config.DownloadConfig;
import com.dalsaria.flames.phrike.core.DataWatcher;
import com.dalsaria.flames.phrike.entity.DownloadEntry;
import com.dalsaria.flames.phrike.entity.DownloadStatus;
import com.pritezo.wangluoyouhua.util.Utils;

/**
 * Hands a downloaded APK to the system installer; as a watcher of the downloader it does so when
 * a download completes.
 */
public class ApkInstaller extends DataWatcher {

    private static ApkInstaller instance;

    private ApkInstaller() {
    }

    public static synchronized ApkInstaller getInstance() {
        if (instance == null) {
            instance = new ApkInstaller();
        }
        return instance;
    }

    @Override
    public void notifyUpdate(DownloadEntry entry) {
        if (entry != null && entry.status == DownloadStatus.completed) {
            install(entry.filePath, entry.packName);
        }
    }

    public void install(String filePath, String packName) {
        Utils.install(DownloadConfig.context, filePath, "");
    }
}
