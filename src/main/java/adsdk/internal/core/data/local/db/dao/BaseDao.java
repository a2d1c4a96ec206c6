/*
 * Implements the generic DAO contract over one SQLite table. Subclasses supply the table name and
 * the mapping between an entity and ContentValues or a Cursor row. Entities are matched to rows by
 * an equality selection built from toIdValues, which drives update, deleteOne and the upsert path
 * of save and insertNewAll. Every write first checks whether the current thread already holds the
 * database: if it does, the write runs directly under the DAO's own monitor and joins the caller's
 * transaction; otherwise it opens a transaction of its own. Inserts and updates go through
 * RetryTask, and the database handle comes from the AdDatabase singleton on each use.
 */
package adsdk.internal.core.data.local.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.device.CollectionUtils;
import adsdk.internal.core.common.func.Task;
import adsdk.internal.core.common.func.TransactionRunnable;
import ad.database.WhereClause;
import app.ads.sdk.core.data.local.access.AdDatabase;
import app.ads.sdk.core.data.local.access.RetryTask;
import app.ads.cursor.CursorMapper;

public abstract class BaseDao<T> implements Dao<T> {

    /**
     * The monitor is the DAO instance itself, so writes through one DAO are serialized with each
     * other and with any other code that synchronizes on the same object.
     */
    public final Object lock = this;

    // Updates the matching row and returns null if one exists; otherwise returns the entity for insertion.
    @Nullable
    private T filterNew(T entity) throws Throwable {
        if (entity == null) {
            return null;
        }
        // A null clause means the entity has no usable key, so it is always treated as new.
        WhereClause whereClause = buildWhereClause(entity);
        if (whereClause == null) {
            return entity;
        }
        // Only whether a row exists matters here; the loaded entities are discarded.
        List<T> itemList = queryList(null, whereClause.getSelection(), whereClause.getSelectionArgs(), null);
        if (itemList != null && !itemList.isEmpty()) {
            // An existing match is updated in place, making save and insertNewAll behave as an
            // upsert keyed by toIdValues.
            updateInTransaction(getTableName(), toValues(entity), whereClause.getSelection(),
                    whereClause.getSelectionArgs());
            return null;
        }
        return entity;
    }

    // Builds an AND-joined equality selection; returns null if any value is null.
    @Nullable
    private WhereClause buildWhereClause(T e) {
        if (e == null) {
            return null;
        }
        // Selection and args are built in one pass over the same key set, so each placeholder
        // lines up with its argument in whatever order ContentValues iterates. Example: id values
        // {id=7, slot=2} give " id = ?  and slot = ? " with args ["7","2"].
        ContentValues values = toIdValues(e);
        if (values != null && values.size() > 0) {
            StringBuilder whereClause = new StringBuilder();
            String[] whereArgs = new String[values.size()];
            int index = 0;
            boolean first = true;
            for (String field : values.keySet()) {
                if (first) {
                    whereClause.append(' ').append(field).append(" = ? ");
                    first = false;
                } else {
                    whereClause.append(" and ").append(field).append(" = ? ");
                }
                whereArgs[index++] = values.getAsString(field);
                // A single null key value makes the whole entity unkeyable, so the method returns
                // null rather than a partial clause.
                if (whereArgs[index - 1] == null) {
                    return null;
                }
            }
            return new WhereClause(whereClause.toString(), whereArgs);
        }
        // Null or empty id values also yield null.
        return null;
    }

    // Static accessors used by the anonymous transaction callbacks.
    public static SQLiteDatabase getDatabase(BaseDao dao) {
        return dao.getDb();
    }

    public static Object getLock(BaseDao dao) {
        return dao.lock;
    }

    public static long insertRow(BaseDao dao, String tableName, ContentValues values) throws Throwable {
        return dao.insertInternal(tableName, values);
    }

    public static int updateRow(BaseDao dao, String tableName, ContentValues values, String selection,
            String[] selectionArgs) throws Throwable {
        return dao.updateInternal(tableName, values, selection, selectionArgs);
    }

    public static int deleteRow(BaseDao dao, String tableName, String whereClause, String[] whereArgs)
            throws Throwable {
        return dao.deleteInternal(tableName, whereClause, whereArgs);
    }

    /**
     * Columns that identify the entity's row; returning null or an empty set means the entity has
     * no key.
     */
    @Nullable
    public abstract ContentValues toIdValues(T entity);

    /**
     * Called once per row while the cursor is positioned on it; it must not move the cursor, or
     * queryList would skip rows.
     */
    public abstract T fromCursor(Cursor cursor);

    @NonNull
    public abstract String getTableName();

    /**
     * Column set written by the insert paths (insert and insertAll).
     */
    @NonNull
    public abstract ContentValues toFullValues(T entity);

    /**
     * Column set written by update and by the upsert step in filterNew.
     */
    @NonNull
    public abstract ContentValues toValues(T entity);

    @Override
    public int update(T entity) throws Throwable {
        // Stays 0 without touching the database for a null entity or one without a complete key;
        // otherwise it holds the number of rows updated.
        int uvalue = 0;
        if (entity == null) {
            return uvalue;
        }
        ContentValues contentValues = toValues(entity);
        WhereClause whereClause = buildWhereClause(entity);
        if (whereClause != null) {
            // Already inside a transaction on this thread, so write directly and let the outer
            // transaction decide commit or rollback.
            if (getDb().isDbLockedByCurrentThread()) {
                synchronized (lock) {
                    uvalue = updateInternal(
                            getTableName(),
                            contentValues,
                            whereClause.getSelection(),
                            whereClause.getSelectionArgs());
                }
            } else {
                // Otherwise the single update gets its own transaction, still taken under the same
                // monitor.
                uvalue = executeInTransaction(new Task<Integer>() {
                    @Override
                    public Integer execute() throws Throwable {
                        int v = 0;
                        synchronized (getLock(BaseDao.this)) {
                            v = updateRow(BaseDao.this,
                                    getTableName(),
                                    contentValues,
                                    whereClause.getSelection(),
                                    whereClause.getSelectionArgs());
                        }
                        return v;
                    }
                });
            }
        }
        return uvalue;
    }

    @Override
    public int deleteOne(T entity) throws Throwable {
        // Returns 0 when the entity has no usable key; nothing is deleted in that case.
        int dvalue = 0;
        WhereClause whereClause = buildWhereClause(entity);
        if (whereClause != null) {
            dvalue = deleteWhere(whereClause.getSelection(), whereClause.getSelectionArgs());
        }
        return dvalue;
    }

    private long insertInternal(final String tableName, @Nullable final ContentValues values)
            throws Throwable {
        // insertOrThrow raises on a failed insert instead of returning -1, so RetryTask sees the
        // failure; on success the result is the new row id.
        return new RetryTask<>(new Task<Long>() {
            @Override
            public Long execute() throws Throwable {
                return getDatabase(BaseDao.this).insertOrThrow(tableName, null, values);
            }
        }).execute();
    }

    @Override
    public void insert(T entity) throws Throwable {
        // A null entity is silently ignored.
        if (entity == null) {
            return;
        }
        // Unlike update, this writes the full value set.
        final ContentValues contentValues = toFullValues(entity);
        if (getDb().isDbLockedByCurrentThread()) {
            synchronized (lock) {
                insertInternal(getTableName(), contentValues);
            }
        } else {
            runInTransaction(new TransactionRunnable() {
                @Override
                public void run() throws Throwable {
                    synchronized (getLock(BaseDao.this)) {
                        insertRow(BaseDao.this, getTableName(), contentValues);
                    }
                }
            });
        }
    }

    @Override
    public void insertNewAll(List<T> entityList) throws Throwable {
        // A null or empty list does nothing.
        if (CollectionUtils.isEmpty(entityList)) {
            return;
        }
        // Created only when a new entity appears, so a list whose entities all exist allocates
        // nothing.
        List<T> insertList = null;
        for (T e : entityList) {
            // Each call may update an existing row immediately. Every query runs before any
            // insert, so two entities with the same key in one list both count as new when the
            // table has no such row yet.
            e = filterNew(e);
            if (e != null) {
                if (insertList == null) {
                    insertList = new ArrayList<>();
                }
                insertList.add(e);
            }
        }
        if (insertList != null && !insertList.isEmpty()) {
            // All new entities go in through one bulk transaction.
            insertAll(insertList);
        }
    }

    public void insertAll(List<T> entityList) throws Throwable {
        // A null list returns at once, and an empty one writes nothing.
        if (entityList == null) {
            return;
        }
        int size = entityList.size();
        if (size > 0) {
            ContentValues[] valuesArray = new ContentValues[size];
            for (int i = 0; i < size; i++) {
                T entity = entityList.get(i);
                valuesArray[i] = toFullValues(entity);
            }
            // The whole batch runs in one transaction, so a failing row rolls back every row of
            // it.
            bulkInsert(getTableName(), valuesArray);
        }
    }

    @Override
    public int deleteAll(final List<T> list) throws Throwable {
        // Each deleteOne runs inside this transaction, so its deleteWhere takes the direct path.
        // All deletes commit or roll back together, and the result is the summed row count.
        int dvalue = executeInTransaction(new Task<Integer>() {
            @Override
            public Integer execute() throws Throwable {
                int dvalue = 0;
                for (T t : list) {
                    dvalue += deleteOne(t);
                }
                return dvalue;
            }
        });
        return dvalue;
    }

    @Override
    public void save(final T entity) throws Throwable {
        if (entity == null) {
            return;
        }
        // filterNew returns null after updating an existing row, so insert runs only for new
        // entities; one transaction holds both, so a second save of the same key waits and updates.
        runInTransaction(new TransactionRunnable() {
            @Override
            public void run() throws Throwable {
                T newEntity = filterNew(entity);
                if (newEntity != null) {
                    insert(newEntity);
                }
            }
        });
    }

    /**
     * Returns an open Cursor straight from SQLiteDatabase.rawQuery; the caller must close it.
     */
    public Cursor rawQuery(String sql, String[] params)
            throws Throwable {
        return queryRaw(sql, params);
    }

    @Override
    public T queryOne(@Nullable String[] projection, @Nullable String selection,
            @Nullable String[] selectionArgs, @Nullable String orderBy) throws Throwable {
        // Loads every matching row and keeps the first, so orderBy decides which one is returned;
        // null when nothing matches.
        List<T> list = queryList(projection, selection, selectionArgs, orderBy);
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        }
        return null;
    }

    @Override
    public List<T> queryList(@Nullable String[] projection, @Nullable String selection,
            @Nullable String[] selectionArgs, @Nullable String orderBy)
            throws Throwable {
        // A null cursor or no matching rows gives an empty list, not null.
        List<T> list = new ArrayList<>();
        Cursor cursor = query(getTableName(), projection, selection, selectionArgs, orderBy);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    T entity = fromCursor(cursor);
                    list.add(entity);
                }
            } catch (Throwable e) {
                // The cursor is closed before rethrowing so that a mapping failure does not leak
                // it.
                CursorMapper.closeCursor(cursor);
                throw e;
            }
        }
        CursorMapper.closeCursor(cursor);
        return list;
    }

    @Override
    public int deleteWhere(final @Nullable String whereClause, final @Nullable String[] whereArgs) throws Throwable {
        int dvalue = 0;
        // Makes the same join-or-own-transaction choice as update. A null whereClause is passed
        // through to SQLiteDatabase.delete, which then removes all rows.
        if (getDb().isDbLockedByCurrentThread()) {
            synchronized (lock) {
                dvalue = deleteInternal(getTableName(), whereClause, whereArgs);
            }
        } else {
            dvalue = executeInTransaction(new Task<Integer>() {
                @Override
                public Integer execute() throws Throwable {
                    int v = 0;
                    synchronized (getLock(BaseDao.this)) {
                        v = deleteRow(BaseDao.this, getTableName(), whereClause, whereArgs);
                    }
                    return v;
                }
            });
        }
        return dvalue;
    }

    public int bulkInsert(final String tableName, @NonNull final ContentValues[] values)
            throws Throwable {
        // The returned count always equals values.length, because any failed insert throws instead
        // of being skipped.
        return executeInTransaction(new Task<Integer>() {
            @Override
            public Integer execute() throws Throwable {
                for (ContentValues contentValues : values) {
                    // Each insert sees the database held by this thread, so it writes directly and
                    // joins this transaction.
                    insertInTransaction(getTableName(), contentValues);
                }
                return values.length;
            }
        });
    }

    public long insertInTransaction(final String tableName, @Nullable final ContentValues values)
            throws Throwable {
        // Holds the new row id from insertOrThrow, whether it was written directly in the caller's
        // transaction or in one opened here.
        long cvalue = 0;
        if (getDb().isDbLockedByCurrentThread()) {
            synchronized (lock) {
                cvalue = insertInternal(tableName, values);
            }
        } else {
            cvalue = executeInTransaction(new Task<Long>() {
                @Override
                public Long execute() throws Throwable {
                    long v = 0;
                    synchronized (getLock(BaseDao.this)) {
                        v = insertRow(BaseDao.this, tableName, values);
                    }
                    return v;
                }
            });
        }
        return cvalue;
    }

    public int updateInTransaction(final String tableName, @Nullable final ContentValues values,
            @Nullable final String selection, @Nullable final String[] selectionArgs)
            throws Throwable {
        // Holds the number of rows affected; filterNew relies on this method for the update half
        // of the upsert.
        int uvalue = 0;
        if (getDb().isDbLockedByCurrentThread()) {
            synchronized (lock) {
                uvalue = updateInternal(tableName, values, selection, selectionArgs);
            }
        } else {
            uvalue = executeInTransaction(new Task<Integer>() {
                @Override
                public Integer execute() throws Throwable {
                    int v = 0;
                    synchronized (getLock(BaseDao.this)) {
                        v = updateRow(BaseDao.this, tableName, values, selection, selectionArgs);
                    }
                    return v;
                }
            });
        }
        return uvalue;
    }

    public void runInTransaction(@NonNull TransactionRunnable runnable) throws Throwable {
        SQLiteDatabase db = getDb();
        db.beginTransaction();
        try {
            runnable.run();
            // Reached only if run returns normally, so endTransaction commits on success and rolls
            // back on any throwable, which then propagates.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Follows the same commit-or-rollback rule as runInTransaction but returns the task's result.
     * Callers unbox the Integer and Long results into primitives, so those tasks must not return
     * null.
     */
    public <R> R executeInTransaction(@NonNull Task<R> task) throws Throwable {
        R r = null;
        SQLiteDatabase db = getDb();
        db.beginTransaction();
        try {
            r = task.execute();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return r;
    }

    private Cursor query(String tableName, @Nullable String[] projection,
            @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String orderBy)
            throws Throwable {
        // Grouping and having are always null; only projection, selection and order are exposed.
        return getDb().query(tableName, projection, selection, selectionArgs, null, null, orderBy);
    }

    private Cursor queryRaw(String sql, String[] params) throws Throwable {
        return getDb().rawQuery(sql, params);
    }

    private int deleteInternal(String tableName, @Nullable String whereClause,
            @Nullable String[] whereArgs) throws Throwable {
        return getDb().delete(tableName, whereClause, whereArgs);
    }

    private int updateInternal(final String tableName, @Nullable final ContentValues values,
            @Nullable final String selection, @Nullable final String[] selectionArgs)
            throws Throwable {
        // Update failures are retried by RetryTask.
        return new RetryTask<>(new Task<Integer>() {
            @Override
            public Integer execute() throws Throwable {
                return getDatabase(BaseDao.this)
                        .update(tableName, values, selection, selectionArgs);
            }
        }).execute();
    }

    /**
     * No handle is cached; each call asks the AdDatabase singleton, so lock checks and
     * transactions use whatever instance it currently returns.
     */
    private SQLiteDatabase getDb() {
        return AdDatabase.getInstance().getDatabase();
    }
}
