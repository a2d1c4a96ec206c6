/*
 * Fills tracking-URL placeholders with hashed device identifiers, the package name and a request
 * id. replaceMacros hashes the MAC and Android ID up front, substitutes each known spelling of a
 * placeholder in turn, then hands the result to replaceRequestId.
 */
package sdk.ads.internal.engine.data.net.http.helper;

import android.content.Context;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

import app.device.DeviceIds;
import app.device.Md5Hasher;

public final class UrlMacroReplacer {

    public static String replaceMacros(String url, String requestId, int macFormat) {
        Context context = DalsariaAdManager.getInstance().getApplicationContext();
        String mac = null;
        // macFormat picks the MAC form before hashing: 0 hashes it as returned, while 1 uppercases
        // it and strips colons, so aa:bb:cc becomes AABBCC. Any other value leaves mac null.
        if (macFormat == 0) {
            mac = Md5Hasher.getInstance().hashString(DeviceIds.getMacAddress(context));
        } else if (macFormat == 1) {
            mac = Md5Hasher.getInstance().hashString(DeviceIds.getMacAddress(context).toUpperCase().replaceAll(":", ""));
        }

        String android = Md5Hasher.getInstance().hashString(DeviceIds.getAndroidId(context));
        if (url.contains("__mac__")) {
            url = url.replace("__mac__", mac);
        }
        if (url.contains("__MAC__")) {
            url = url.replace("__MAC__", mac);
        }
        if (url.contains("_mac_")) {
            url = url.replace("_mac_", mac);
        }
        if (url.contains("_MAC_")) {
            url = url.replace("_MAC_", mac);
        }
        if (url.contains("%MAC%")) {
            url = url.replace("%MAC%", mac);
        }
        if (url.contains("%mac%")) {
            url = url.replace("%mac%", mac);
        }
        if (url.contains("%dm%")) {
            url = url.replace("%dm%", context.getPackageName());
        }
        if (url.contains("__ANDROID__")) {
            url = url.replace("__ANDROID__", android);
        }
        if (url.contains("__ANDROIDID__")) {
            url = url.replace("__ANDROIDID__", android);
        }
        if (url.contains("__android__")) {
            url = url.replace("__android__", android);
        }
        if (url.contains("_ANDROID_")) {
            url = url.replace("_ANDROID_", android);
        }
        // The IMEI is looked up and hashed only when its placeholder is present, unlike the MAC
        // and Android ID, which are hashed on every call.
        if (url.contains("__IMEI__")) {
            url = url.replace("__IMEI__", Md5Hasher.getInstance().hashString(DeviceIds.getImei(context)));
        }

        return replaceRequestId(url, requestId);
    }

    /**
     * Substitutes only the __REQUESTID__ placeholder; a URL without it is returned unchanged.
     */
    public static String replaceRequestId(String url, String requestId) {

        if (url.contains("__REQUESTID__")) {
            url = url.replace("__REQUESTID__", requestId);
        }
        return url;
    }
}
