package com.dalsaria.flames.provider.dal.util;

public final class TextUtil {
    public static boolean isEmpty(String text) {
        // A string of only spaces is not empty.
        return text == null || text.length() == 0;
    }

    /**
     * Null-safe: two nulls are equal.
     */
    public static boolean isEquals(String a, String b) {
        // A null and a non-null string are never equal.
        return a == null ? b == null : a.equals(b);
    }
}
