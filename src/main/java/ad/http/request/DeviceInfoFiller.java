/*
 * Adds a fixed set of device and app identification parameters to each request that has general
 * parameters enabled, and does nothing to other requests. Values come from the ad manager
 * singleton (context, key, channel), the DeviceIds and WifiBssidUtils helpers, and
 * android.os.Build. RequestEncryptor only folds these values into its encrypted JSON if this
 * interceptor runs before it.
 */
package ad.http.request;

import android.content.Context;
import android.os.Build;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

import app.device.DeviceIds;
import app.device.WifiBssidUtils;
import app.net.config.request.HttpRequest2;
import app.net.config.request.RequestInterceptor;

public class DeviceInfoFiller implements RequestInterceptor {
    @Override
    public void intercept(HttpRequest2<?> request) throws Throwable {
        if (request.isGeneralParametersEnable()) {
            final DalsariaAdManager adSdkManager = DalsariaAdManager.getInstance();
            final Context context = adSdkManager.getApplicationContext();
            // The key is read once and used twice: once as an ordinary parameter, which
            // RequestEncryptor may merge and encrypt, and once as a submit parameter.
            final String key = adSdkManager.getKey();
            request.addParameter("deviceid", DeviceIds.getDeviceId(context));
            request.addParameter("appkey", key);
            request.addParameter("appid", DeviceIds.getAppId(context));
            request.addParameter("appid2", DeviceIds.getAppId2(context));
            request.addParameter("packagename", context.getPackageName());
            request.addParameter("version", 70);
            request.addParameter("channel", DalsariaAdManager.getInstance().getChannel());
            request.addParameter("mac", DeviceIds.getMacAddress(context));
            request.addParameter("imei", DeviceIds.getImei(context));
            request.addParameter("androidid", DeviceIds.getAndroidId(context));
            request.addParameter("routermac", WifiBssidUtils.getRouterMac());
            request.addParameter("brand", Build.BRAND);
            request.addParameter("systemversion", Build.VERSION.RELEASE);
            request.addParameter("devicename", DeviceIds.getDeviceName());
            // Adding the key straight to the submitted parameters means it is sent next to the
            // encrypted "key" field that RequestEncryptor builds, not only inside it.
            request.addSubmitParameter("appkey", key);
        }
    }
}
