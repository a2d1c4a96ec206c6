/*
 * Static accessors over the private "dbfile" SharedPreferences of the ad manager's application
 * context. They hold an SDK on/off switch with its expiry time, a flag for uploaded device info,
 * and the isInternal flag that keeps the ad database in internal storage. Of these methods only
 * isInternal checks the context for null, so the rest need the manager to hold a context first.
 * Writes use apply, which makes new values visible to reads at once while the disk write happens
 * in the background.
 */
package ad.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

public final class AdPreferences
{
    public static boolean isSdkSwitchDisabled()
    {
        // A stored status of 0, or no stored status, counts as disabled; any other value counts as
        // enabled.
        return DalsariaAdManager.getInstance().getApplicationContext().getSharedPreferences("dbfile", Context.MODE_PRIVATE).getInt("sdkSwitchStatus", 0) == 0;
    }

    public static void markDeviceInfoUploaded()
    {
        DalsariaAdManager.getInstance().getApplicationContext().getSharedPreferences("dbfile", Context.MODE_PRIVATE).edit().putBoolean("isUploadDeviceInfos", true).apply();
    }

    public static boolean isDeviceInfoUploaded()
    {
        return DalsariaAdManager.getInstance().getApplicationContext().getSharedPreferences("dbfile", Context.MODE_PRIVATE).getBoolean("isUploadDeviceInfos", false);
    }

    /**
     * With no context yet this reports false, so the database layer still tries external storage.
     */
    public static boolean isInternal()
    {
        Context context = DalsariaAdManager.getInstance().getApplicationContext();
        if (context == null)
        {
            return false;
        }
        return context.getSharedPreferences("dbfile", Context.MODE_PRIVATE).getBoolean("isInternal", false);
    }

    public static boolean isSdkSwitchExpired()
    {
        Long timeStamp = DalsariaAdManager.getInstance().getApplicationContext().getSharedPreferences("dbfile", Context.MODE_PRIVATE).getLong("sdkSwitchTimeStamp", 0L);
        // The stored value is a wall-clock time in milliseconds. With nothing stored it defaults
        // to 0, so the switch counts as expired until setSdkSwitch writes a later time.
        return System.currentTimeMillis() > timeStamp;
    }

    @SuppressLint({"ApplySharedPref"})
    public static void setInternal(boolean internal)
    {
        DalsariaAdManager.getInstance().getApplicationContext().getSharedPreferences("dbfile", Context.MODE_PRIVATE).edit().putBoolean("isInternal", internal).apply();
    }

    public static void setSdkSwitch(Long timeStamp, Integer status)
    {
        // If either argument is null, nothing is written and both earlier values stay as they
        // were.
        if (timeStamp == null || status == null)
        {
            return;
        }
        SharedPreferences sharedPreferences = DalsariaAdManager.getInstance().getApplicationContext().getSharedPreferences("dbfile", Context.MODE_PRIVATE);
        sharedPreferences.edit().putLong("sdkSwitchTimeStamp", timeStamp).apply();
        sharedPreferences.edit().putInt("sdkSwitchStatus", status).apply();
    }
}
