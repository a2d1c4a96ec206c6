/*
 * Starts, resumes, pauses or installs the download of an advertised app, keyed by the
 * advertisement's id in the DownloadManager. startDownload stores its arguments in static fields
 * before doing anything else, because buildDownloadEntry reads those fields. Each call therefore
 * replaces the state left by the previous one, and buildDownloadEntry reflects only the most
 * recent startDownload.
 */
package app.device;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalsaria.flames.phrike.core.DownloadManager;
import com.dalsaria.flames.phrike.entity.DownloadEntry;

import java.io.File;

import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.Advertisement;
import app.installer.ApkInstaller;
import app.installer.ListenerRegistry;
import app.recommend.ad.AdItem;

public class DownloadHelper {

    /**
     * Shared by all callers and set only by startDownload.
     */
    public static AdItem adInfo;
    public static Context appContext;
    public static Advertisement adProvider;

    public static void startDownload(Context context, Advertisement adProvider, AdItem adInfo) {
        DownloadHelper.adInfo = adInfo;
        DownloadHelper.adProvider = adProvider;
        // Only the application context is kept, so this static field does not hold on to an
        // activity.
        DownloadHelper.appContext = context.getApplicationContext();

        final DownloadEntry downloadEntry = DownloadManager.getInstance()
                .queryDownloadEntry(String.valueOf(DownloadHelper.adProvider.getAdId()));
        if (downloadEntry != null) {
            // The status decides the action: idle and paused resume, pauseding pauses, completed
            // installs or downloads again, and any other status does nothing.
            switch (downloadEntry.status) {

                case idle: {
                    // 恢复下载
                    DownloadManager.getInstance().resume(downloadEntry);
                }
                break;
                case completed: {
                    String filePath = downloadEntry.filePath;
                    if (TextUtils.isEmpty(filePath)) {
                        // A completed entry without a file path ends the call with nothing
                        // started.
                        return;
                    }
                    File file = new File(filePath);

                    if (file.exists()) {
                        ListenerRegistry.getInstance().notifyStatus("正在下载\n100%",100);
                        Toast.makeText(appContext, "正在安装", Toast.LENGTH_SHORT).show();
                        ApkInstaller.getInstance().install(filePath, downloadEntry.packName);

                    } else {

                        // The file is gone, so the stale entry is removed and a fresh one is
                        // queued under the same ad id.
                        DownloadManager.getInstance().delete(downloadEntry.id);

                        DownloadManager.getInstance().add(buildDownloadEntry());
                    }

                }
                break;
                case pauseding: {
                    // 暂停下载
                    DownloadManager.getInstance().pause(downloadEntry);
                }
                break;
                case paused: {
                    DownloadManager.getInstance().resume(downloadEntry);
                }
                break;
            }
        } else {
            DownloadManager.getInstance().add(buildDownloadEntry());
        }

    }

    /**
     * Returns null when startDownload has not supplied an AdItem; otherwise it combines the
     * provider's ad id with the item's fields.
     */
    public static DownloadEntry buildDownloadEntry() {
        DownloadEntry downloadEntry = null;

        if (adInfo!=null) {
            downloadEntry = new DownloadEntry(String.valueOf(adProvider.getAdId())
                    , adInfo.getCoverMd5()
                    , adInfo.getAdId()
                    , adInfo.getIconUrl()
                    , Integer.parseInt(adInfo.getApkUrl())
                    , adInfo.getSourceUrl()
                    , adInfo.getFileMd5()
                    , adInfo.getTitle()
                    , ""
                    , null, null);
        }

        return downloadEntry;
    }


}
