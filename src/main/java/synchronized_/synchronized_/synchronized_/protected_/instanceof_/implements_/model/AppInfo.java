package synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

import java.io.Serializable;

/**
 * Serializable description of the host app; only packageName has a default.
 */
public class AppInfo implements Serializable {
    // app包名 App package
    public String packageName = DalsariaAdManager.getInstance().getPackageName();

    public String appVersion;

    public String channel;

    public String getPackageName() {
        return packageName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getChannel() {
        return channel;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
