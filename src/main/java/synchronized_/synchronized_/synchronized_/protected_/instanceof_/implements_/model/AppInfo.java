/*
 * Holds a package name plus icon URL and MD5. packageName is read from the DalsariaAdManager
 * singleton each time an instance is created.
 */
package synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

import java.io.Serializable;

/**
 * Serializable icon (URL and MD5) of the host app; only packageName has a default.
 */
public class AppInfo implements Serializable {
    // app包名 App package
    public String packageName = DalsariaAdManager.getInstance().getPackageName();

    /**
     * Null until setIconUrl is called.
     */
    public String iconUrl;

    /**
     * Null until setIconMd5 is called.
     */
    public String iconMd5;

    public String getPackageName() {
        return packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getIconMd5() {
        return iconMd5;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setIconMd5(String iconMd5) {
        this.iconMd5 = iconMd5;
    }
}
