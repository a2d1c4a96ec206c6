/*
 * Turns running-process records into Programe objects carrying the pid, package name, label, icon,
 * a system flag and private dirty memory. Package data comes from PackageManager. A process name
 * with no matching package falls back to its raw name, the default icon and the system flag.
 * Memory is queried from ActivityManager once per process.
 */
package com.pritezo.wangluoyouhua.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class ProgrameProvider {
    private ActivityManager activityManager;
    private Drawable defaultIcon;
    private PackageManager packageManager;

    public ProgrameProvider(Context context) {
        // Fallback icon, used when the package lookup fails.
        this.defaultIcon = context.getResources().getDrawable(2131099785);
        this.packageManager = context.getPackageManager();
        this.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public List<Programe> getAllTask(List<ActivityManager.RunningAppProcessInfo> tasks) {
        List<Programe> processes = new ArrayList<>();
        for (ActivityManager.RunningAppProcessInfo task : tasks) {
            Programe process = new Programe();
            int pid = task.pid;
            process.setId(pid);
            String processName = task.processName;
            process.setPackageName(processName);
            try {
                // The process name is looked up as a package name. This throws when no such
                // package is installed, which sends the record to the fallback below.
                ApplicationInfo applicationInfo = this.packageManager.getPackageInfo(processName, 0).applicationInfo;
                process.setIcon(applicationInfo.loadIcon(this.packageManager));
                process.setName(applicationInfo.loadLabel(this.packageManager).toString());
                // filterApp returns true for user apps, so the system flag is its negation.
                process.setSystemProcess(!filterApp(applicationInfo));
            } catch (Exception e) {
                e.printStackTrace();
                process.setName(processName);
                process.setSystemProcess(true);
                process.setIcon(this.defaultIcon);
            }
            // getTotalPrivateDirty reports kilobytes. There is one call per process, so the cost
            // grows with the list.
            process.setMemory(this.activityManager.getProcessMemoryInfo(new int[]{pid})[0].getTotalPrivateDirty());
            processes.add(process);
        }
        return processes;
    }

    /**
     * Returns true for updated system apps and for non-system apps. It returns false only for
     * system apps that were never updated; for example, FLAG_SYSTEM alone gives false.
     */
    public boolean filterApp(ApplicationInfo info) {
        if ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
            return true;
        }
        return (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
    }
}
