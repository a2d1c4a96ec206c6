/*
 * Stand-in for Umeng push's UmengBaseIntentService (the vendor SDK is not served by any registry).
 * Only the members the app uses: the SDK starts this service with each push message, the
 * message's JSON in the "body" extra, and the service hands it to onMessage on its worker thread.
 * Registration and errors come from Umeng's servers, which are not here; their hooks only log.
 */
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class UmengBaseIntentService extends IntentService {
    private static final String TAG = "UmengBaseIntentService";

    public UmengBaseIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            onMessage(this, intent);
        }
    }

    protected void onMessage(Context context, Intent intent) {
        Log.i(TAG, "message: " + intent.getStringExtra("body"));
    }

    protected void onError(Context context, String error) {
        Log.e(TAG, "error: " + error);
    }

    protected void onRegistered(Context context, String registrationId) {
        Log.i(TAG, "registered: " + registrationId);
    }

    protected void onUnregistered(Context context, String registrationId) {
        Log.i(TAG, "unregistered: " + registrationId);
    }
}
