/*
 * Stand-in for the usertrack statistics SDK's StringUtils (the SDK is not served by any registry).
 */
package org.usertrack.android.utils;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
