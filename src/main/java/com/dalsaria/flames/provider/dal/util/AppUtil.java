package com.dalsaria.flames.provider.dal.util;

import android.content.Context;
import android.content.Intent;

public final class AppUtil {
    /**
     * Starts the package's launcher activity; a package without one is not started.
     */
    public static void runApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // Required because the context may be the application context, which has no task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
