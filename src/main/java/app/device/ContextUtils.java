/*
 * Decides whether a Context can still be used: the application context counts as alive, an
 * Activity is alive until it is finishing or destroyed, and any other context wrapper counts as
 * dead.
 */
package app.device;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

public final class ContextUtils {


    /**
     * 当前的context是否存活
     */
    public static boolean isContextAlive(Context contextParameter) {
        if (contextParameter == null) {
            return false;
        }
        Context applicationContext = contextParameter.getApplicationContext();
        // Compared by identity, so only the object that is its own application context passes
        // here.
        if (applicationContext == contextParameter) {
            return true;
        }
        if (contextParameter instanceof Activity) {
            return isActivityAlive((Activity) contextParameter);
        }
        return false;
    }

    /**
     * 当前activity是否存活
     */
    public static boolean isActivityAlive(Activity activity) {
        if (activity == null) {
            return false;
        }
        // isDestroyed exists only from API 17, so older devices fall back to the finishing flag
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return !(activity.isFinishing() || activity.isDestroyed());
        }
        return !activity.isFinishing();
    }


}
