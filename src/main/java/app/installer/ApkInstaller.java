package app.installer;

import com.dalsaria.flames.phrike.config.DownloadConfig;
import com.pritezo.wangluoyouhua.util.Utils;

/**
 * Hands a downloaded APK to the system installer.
 */
public class ApkInstaller {

    private static ApkInstaller instance;

    private ApkInstaller() {
    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized ApkInstaller getInstance() {
        if (instance == null) {
            instance = new ApkInstaller();
        }
        return instance;
    }

    public void install(String filePath, String packName) {
        Utils.install(DownloadConfig.context, filePath, "");
    }
}
