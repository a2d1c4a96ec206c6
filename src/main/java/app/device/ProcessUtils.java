/*
 * Two unrelated helpers. One finds the current process name by matching this process id among the
 * running app processes. The other converts density-independent pixels to pixels using the display
 * metrics of the context held by the ad manager singleton.
 */
package app.device;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.util.TypedValue;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

import java.util.List;

public final class ProcessUtils {

    /**
     * 获取当前进程名
     */
    public static String getProcessName(Context context) {
        String processName = "";
        try {
            ActivityManager mAm = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            //获得当前运行的进程
            List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = mAm.getRunningAppProcesses();
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo appProcessInfo : runningAppProcessInfos) {
                if (appProcessInfo.pid == pid) {
                    processName = appProcessInfo.processName;
                }
            }
        } catch (Throwable ignore) {
        }
        // Empty when no entry matched, the process list was null, or any call threw.
        return processName;
    }


    public static int dpToPx(int dp) {
        // The float result is truncated, not rounded: 3 dp at density 1.5 is 4.5 and becomes 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, DalsariaAdManager.getInstance().getApplicationContext().getResources().getDisplayMetrics());
    }


}
