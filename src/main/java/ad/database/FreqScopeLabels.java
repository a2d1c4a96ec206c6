/*
 * Maps a frequency scope number to a label: 0 gives "UNLIMITED", 1 gives the ad manager's package
 * name, 2 gives "DEVICE", and null or any other value gives null.
 */
package ad.database;

import android.support.annotation.Nullable;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

public final class FreqScopeLabels
{
    @Nullable
    public static String toScopeLabel(Integer num)
    {
        if (num == null)
        {
            return null;
        }
        int intValue = num.intValue();
        if (intValue == 0)
        {
            return "UNLIMITED";
        }
        return (intValue == 1) ?  DalsariaAdManager.getInstance().getPackageName() : intValue != 2 ? null : "DEVICE";
    }
}
