/*
 * Stand-in for Baidu push's PushManager (the vendor SDK is not served by any registry). Only the
 * member the app calls: startWork binds this app to push with its API key. There is no Baidu push
 * service here, so the binding is kept where the SDK keeps its state, in its own preferences
 * ("baidu_push": login_type, api_key, bound_at). Without a key nothing is bound.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {
    private PushManager() {
    }

    public static void startWork(Context context, int loginType, String apiKey) {
        if (apiKey == null || apiKey.isEmpty()) {
            Log.e("PushManager", "startWork: no API key, push is not bound");
            return;
        }
        context.getSharedPreferences("baidu_push", Context.MODE_PRIVATE).edit()
                .putInt("login_type", loginType)
                .putString("api_key", apiKey)
                .putLong("bound_at", System.currentTimeMillis())
                .apply();
    }
}
