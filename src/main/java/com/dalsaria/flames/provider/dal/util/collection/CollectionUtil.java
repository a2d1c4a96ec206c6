package com.dalsaria.flames.provider.dal.util.collection;

import java.util.Collection;

public final class CollectionUtil {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
