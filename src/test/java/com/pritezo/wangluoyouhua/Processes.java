package com.pritezo.wangluoyouhua;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Running processes for the main screen: a user app, a system app and a process with no package.
 */
public final class Processes {
    private Processes() {
    }

    /**
     * Pids 101 to 103 give 1010, 1020 and 1030 KB through ShadowMemoryActivityManager.
     */
    public static void set(Context context) {
        install(context, "com.example.player", "Player", 0);
        install(context, "com.example.launcher", "Launcher", ApplicationInfo.FLAG_SYSTEM);
        List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<>();
        list.add(new ActivityManager.RunningAppProcessInfo("com.example.player", 101, null));
        list.add(new ActivityManager.RunningAppProcessInfo("com.example.launcher", 102, null));
        // No package is installed under this name, so it stands for a process with no package.
        list.add(new ActivityManager.RunningAppProcessInfo("surfaceflinger", 103, null));
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(list);
    }

    private static void install(Context context, String packageName, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // The label is what the main screen shows for the process.
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(context.getPackageManager()).installPackage(info);
    }
}
