/*
 * Decides whether the SDK is enabled for a channel and app key, and stores the answer in a static
 * connected flag shared by all instances. When the cached switch has expired, it queries the
 * switch endpoint asynchronously and caches the reply's next time and status. Otherwise it answers
 * at once from the cached flag. Each path reports through the caller's callback and then through
 * the static listener, when one is set.
 */
package app.channel;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ad.database.AdPreferences;
import ad.http.response.SwitchResponse;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.instanceof_.executor.SafeCallback;
import app.net.config.ApiEndpoints;
import app.net.config.request.HttpRequest2;
import app.net.config.request.RequestCreator;
import app.net.config.request.ResponseCallback;

public class ChannelManager implements Channel {

    /**
     * Static, so every ChannelManager and every caller of isConnected sees the last result.
     */
    public static boolean connected = false;

    public RequestCreator httpClient = new RequestCreator();

    public static ChannelCallback listener = null;

    public ChannelManager() {

    }

    public static boolean isConnected() {
        return connected;
    }

    /**
     * Returns the value just stored, so it can be used inline.
     */
    public static boolean setConnected(boolean linked) {
        connected = linked;
        return connected;
    }

    public static ChannelCallback getListener() {
        return listener;
    }

    public void requestChannel(@NonNull String channel, @NonNull String appkey, @NonNull final SafeCallback<Boolean> callback) {

        boolean switchExpired = AdPreferences.isSdkSwitchExpired();
        if (switchExpired) {
            String url = ApiEndpoints.getSdkSwitchUrl();
            SwitchResponse response = new SwitchResponse();
            HttpRequest2 request = httpClient.newRequest(url, response);
            request.setAsyncEnabled(true);
            request.setCacheEnabled(true);
            request.setGeneralParametersEnable(false);
            request.setReadTimeout(3000);
            request.setConnectTimeout(3000);
            request.addParameter("key", 70);
            request.addParameter("channel", channel);
            request.addParameter("appkey", appkey);
            request.addParameter("device_name", Build.MODEL);
            request.get();
            // The listener is set before send() so it is in place when the asynchronous reply
            // arrives.
            request.setListener(new ResponseCallback<SwitchResponse>() {
                @Override
                public void onFailure(int code, String message, @Nullable Throwable ex) throws Throwable {
                    // A failed request counts as disabled.
                    callback.onSuccess(false);
                    ChannelManager.setConnected(false);
                    if (ChannelManager.getListener() != null) {
                        ChannelManager.getListener().onResult(ChannelManager.isConnected());
                    }
                }

                @Override
                public void onSuccess(@NonNull SwitchResponse response) throws Throwable {
                    Long rawNextTime = response.getNextTime();
                    int status = response.getStatus();
                    // The next time and status are saved through AdPreferences before the status
                    // is examined, even when the status is neither 0 nor 1.
                    AdPreferences.setSdkSwitch(rawNextTime, status);
                    // Only 0 and 1 are handled. Any other status calls no callback and leaves
                    // connected as it was, but the listener is still notified with that older
                    // value.
                    if (status == 0) { // SDK可用
                        callback.onSuccess(true);
                        ChannelManager.setConnected(true);
                    } else if (status == 1) { // SDK不可用
                        callback.onSuccess(false);
                        ChannelManager.setConnected(false);
                    }
                    if (ChannelManager.getListener() != null) {
                        ChannelManager.getListener().onResult(ChannelManager.isConnected());
                    }
                }
            });
            request.send();
        } else {
            // A true result from isSdkSwitchDisabled is passed to the callback and the flag as
            // true, and false as false.
            boolean disabled = AdPreferences.isSdkSwitchDisabled();
            if (disabled) {
                callback.onSuccess(true);
                ChannelManager.connected = true;
            } else {
                callback.onSuccess(false);
                ChannelManager.connected = false;
            }
            if (listener != null) {
                listener.onResult(ChannelManager.connected);
            }
        }
    }
}
