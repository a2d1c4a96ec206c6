/*
 * Null-tolerant emptiness checks for collections and arrays, plus a join that maps each element
 * through a caller-supplied callback before concatenating with a separator. All methods are static
 * and share no state.
 */
package app.device;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Collection;
import java.util.Iterator;

import app.ad.sdk.device.callback.Callback;

/**
 * 类描述：collection
 */
public final class CollectionUtils {


    /**
     * 集合判空
     *
     * @param collection 集合
     * @return 是否为空
     */
    public static boolean isEmpty(@Nullable Collection collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Array判空
     *
     * @param array 数组
     * @return 是否为空
     */
    public static <T> boolean isEmpty(@Nullable T[] array) {
        return array == null || array.length == 0;
    }

    /**
     * @param separator 拼接字符串
     * @param objects   集合
     * @param callback  转换接口
     * @return 拼接结果，集合为null时返回null
     */
    @Nullable
    public static <T, R> String join(CharSequence separator, @Nullable Iterable<T> objects, @NonNull Callback<T, R> callback) {
        // A null iterable yields null rather than an empty string, so callers must tell the two
        // apart; an empty iterable skips the loop and returns "".
        if (null == objects) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        Iterator<T> iterator = objects.iterator();
        // The first element is appended without a separator and each later one is preceded by it,
        // so [a, b, c] with "," gives "a,b,c" with no trailing separator.
        if (iterator.hasNext()) {
            stringBuilder.append(callback.call(iterator.next()));
            while (iterator.hasNext()) {
                stringBuilder.append(separator);
                stringBuilder.append(callback.call(iterator.next()));
            }
        }
        return stringBuilder.toString();
    }
}
