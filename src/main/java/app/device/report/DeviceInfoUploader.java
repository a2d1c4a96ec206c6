/*
 * Sends device details once to the registration endpoint as an asynchronous POST: SDK level, MAC
 * address, CPU model, total memory and storage information. A stored flag records success, so
 * later calls return without a request. A failure leaves the flag unset, so the next call tries
 * again.
 */
package app.device.report;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

import ad.database.AdPreferences;
import ad.http.response.EmptyResponse;
import app.base.BaseTask;
import app.device.DeviceIds;
import app.device.SystemInfo;
import app.net.config.ApiEndpoints;
import app.net.config.request.HttpRequest2;
import app.net.config.request.RequestCreator;
import app.net.config.request.ResponseCallback;

public class DeviceInfoUploader extends BaseTask implements UploadTask {

    public RequestCreator httpClient = new RequestCreator();

    public void uploadDeviceInfo() {
        boolean uploaded = AdPreferences.isDeviceInfoUploaded();
        if (!uploaded) {
            // readMemTotal runs ahead of the getMemTotal call below.
            SystemInfo.readMemTotal();

            String url = ApiEndpoints.getDeviceRegisterUrl();
            EmptyResponse response = new EmptyResponse();
            HttpRequest2 request = httpClient.newRequest(url, response);
            request.setAsyncEnabled(true);
            request.setCacheEnabled(true);
            // The parameter named model carries the numeric SDK level, not a device name.
            request.addParameter("model", Build.VERSION.SDK_INT);
            String mac = DeviceIds.getMacAddress(DalsariaAdManager.getInstance().getApplicationContext());
            request.addParameter("mac", mac);
            String cpu = SystemInfo.readCpuModel();
            request.addParameter("cpu", cpu);
            String men = SystemInfo.getMemTotal();
            request.addParameter("men", men);
            String storage = SystemInfo.getStorageInfo(DalsariaAdManager.getInstance().getApplicationContext());
            request.addParameter("storage", storage);
            request.post();
            request.setListener(new ResponseCallback<EmptyResponse>() {
                @Override
                public void onFailure(int code, String message, @Nullable Throwable ex) throws Throwable {

                }

                @Override
                public void onSuccess(@NonNull EmptyResponse response) throws Throwable {
                    AdPreferences.markDeviceInfoUploaded();
                }
            });
            request.send();
        }
    }
}
