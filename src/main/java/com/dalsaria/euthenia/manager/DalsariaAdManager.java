package com.dalsaria.euthenia.manager;

import android.content.Context;

import java.nio.charset.StandardCharsets;

import app.device.ScreenAdapter;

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
     * Stores the host's settings, loads the SDK's native library when the device has it, and sets
     * up the screen scaling.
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
