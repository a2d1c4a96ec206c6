/*
 * Looks up the BSSID of the Wi-Fi network the device is connected to. getRouterMac supplies the ad
 * manager's application context, getConnectedBssid obtains the WifiManager, and findConnectedBssid
 * matches the current connection against the scan results. Each level catches failures and returns
 * "".
 */
package app.device;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

import java.util.List;

/**
 * 类描述：wifi bssid
 */
public final class WifiBssidUtils {


    /**
     * 返回当前连接WIFI的BSSID
     */
    public static String getRouterMac() {
        try {
            return getConnectedBssid(DalsariaAdManager.getInstance().getApplicationContext());
        } catch (Exception e) {
            return "";
        }
    }


    public static String getConnectedBssid(Context context) {
        try {
            WifiManager wifiMgr = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);

            if (wifiMgr != null) {
                return findConnectedBssid(wifiMgr);
            }
        } catch (Throwable e) {
            // do nothing
        }
        return "";
    }

    public static String findConnectedBssid(WifiManager wifiManager) {
        try {
            // The connected BSSID is returned only if it also appears in the latest scan results;
            // a connected network missing from the scan list yields "". A null BSSID from WifiInfo
            // throws and is caught.
            List<ScanResult> scanResults = wifiManager.getScanResults();
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (scanResults != null && wifiInfo != null) {
                for (int i = 0; i < scanResults.size(); ++i) {
                    ScanResult result = scanResults.get(i);
                    if (wifiInfo.getBSSID().equals(result.BSSID)) {
                        return result.BSSID;
                    }
                }
            }
        } catch (Throwable e) {
            // do nothing
        }
        return "";
    }

}
