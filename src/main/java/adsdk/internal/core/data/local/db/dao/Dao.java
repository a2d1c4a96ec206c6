/*
 * Generic persistence contract for entities of type T: queries taking projection, selection,
 * arguments and order, plus insert, insertNewAll, save, update, and deletes by entity, list or
 * selection, with update and deletes returning ints. Every method may throw any Throwable.
 */
package adsdk.internal.core.data.local.db.dao;

import android.support.annotation.Nullable;

import java.util.List;

public interface Dao<T> {
    T queryOne(@Nullable String[] projection,
            @Nullable String selection,
            @Nullable String[] selectionArgs,
            @Nullable String orderBy) throws Throwable;

    void insert(T item) throws Throwable;

    void insertNewAll(List<T> entities) throws Throwable;

    void save(T item) throws Throwable;

    int deleteOne(T item) throws Throwable;

    int deleteWhere(
            @Nullable String whereClause,
            @Nullable String[] whereArgs) throws Throwable;

    int deleteAll(List<T> list) throws Throwable;

    int update(T item) throws Throwable;

    List<T> queryList(@Nullable String[] projection,
            @Nullable String selection,
            @Nullable String[] selectionArgs,
            @Nullable String orderBy) throws Throwable;
}
