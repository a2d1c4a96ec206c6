package com.dalsaria.euthenia.manager;

import android.content.Context;

import java.nio.charset.StandardCharsets;

import ad.http.request.DeviceInfoFiller;
import ad.http.request.RequestEncryptor;
import app.ad.preload.AdCacheManager;
import app.channel.ChannelManager;
import app.device.ScreenAdapter;
import app.device.report.DeviceInfoUploader;
import app.net.config.ApiEndpoints;
import app.net.config.request.RequestRegistry;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.instanceof_.executor.SafeCallback;

/**
 * The ad SDK's facade: the host calls init once at start, and the SDK's classes read the host's
 * context, app key, secret and channel back from here.
 */
public final class DalsariaAdManager {

    /** The SDK version, as the requests send it. */
    public static final String VERSION = "70";

    private static final DalsariaAdManager INSTANCE = new DalsariaAdManager();

    private static boolean loadLib;

    private static boolean isRequest;

    private final DalsariaAdPresenter dalsariaAdPresenter = new DalsariaAdPresenter();

    private Context applicationContext;

    private String packageName;

    private String key;

    private byte[] secret;

    private String channel;

    private boolean exitOrSplashShowing;

    private DalsariaAdManager() {
    }

    public static DalsariaAdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Stores the host's settings, loads the SDK's native library when the device has it, sets up
     * the screen scaling and the requests, then asks for the SDK switch, registers the device once
     * and preloads the splash ads from the store.
     */
    public void init(Context context, String key, String secret, String channel) {
        this.applicationContext = context.getApplicationContext();
        this.packageName = applicationContext.getPackageName();
        this.key = key;
        this.secret = secret.getBytes(StandardCharsets.UTF_8);
        this.channel = channel;
        try {
            System.loadLibrary("euthenia-lib");
            loadLib = true;
        } catch (Throwable t) {
            loadLib = false;
        }
        ScreenAdapter.init(applicationContext);
        ApiEndpoints.initEndpoints();
        if (RequestRegistry.getInstance().getInterceptors().isEmpty()) {
            RequestRegistry.getInstance().addInterceptor(new DeviceInfoFiller()).addInterceptor(new RequestEncryptor());
        }
        new ChannelManager().requestChannel(channel, key, new SafeCallback<Boolean>() {
            @Override
            public void handleSuccess(Boolean enabled) {
            }

            @Override
            public void handleFailure(Throwable t) {
            }
        });
        new DeviceInfoUploader().uploadDeviceInfo();
        AdCacheManager.preloadAds(null);
    }

    /** True only when the SDK's native library was loaded at init. */
    public static boolean isLoadLib() {
        return loadLib;
    }

    public static void setIsRequest(boolean request) {
        isRequest = request;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getKey() {
        return key;
    }

    public byte[] getSecret() {
        return secret;
    }

    public String getChannel() {
        return channel;
    }

    public String getVersion() {
        return VERSION;
    }

    public void setExitOrSplashShowing(boolean showing) {
        this.exitOrSplashShowing = showing;
    }

    public DalsariaAdPresenter getDalsariaAdPresenter() {
        return dalsariaAdPresenter;
    }
}
