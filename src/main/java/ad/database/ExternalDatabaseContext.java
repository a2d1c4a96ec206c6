/*
 * A ContextWrapper that puts databases opened through it in a file made by DeviceIds.createFile
 * under CacheDirUtils.getCachePath, and uses the wrapped context's own database storage when that
 * fails. The fallback persists: every failure calls AdPreferences.setInternal(true), and after
 * that getDatabasePath and openDatabaseWithFallback go straight to the base context on later
 * calls. Both openOrCreateDatabase overloads go through openDatabaseWithFallback. It opens the
 * external file, tests writing with a throwaway table and swaps to internal storage if the file is
 * read-only.
 */
package ad.database;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteReadOnlyDatabaseException;
import android.os.Environment;

import java.io.File;

import app.device.CacheDirUtils;
import app.device.DeviceIds;

public class ExternalDatabaseContext extends ContextWrapper
{
    public ExternalDatabaseContext(Context base)
    {
        super(base);
    }

    /**
     * Callers pass 0 after a successful open, 1 when storage is not mounted, 2 when the file
     * cannot be made, 3 on a read-only database and 4 on any other probe error.
     */
    private void logError(Integer operation, String detail)
    {
    }

    private SQLiteDatabase openDatabaseWithFallback(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler)
    {
        // This runs before the isInternal check because getDatabasePath may itself switch to
        // internal storage; the check below then sends the open to the base context.
        String path = getDatabasePath(name).getAbsolutePath();
        SQLiteDatabase database = null;
        if (AdPreferences.isInternal())
        {
            return super.openOrCreateDatabase(name, mode, factory, errorHandler);
        }
        try
        {
            // If opening fails, the database opens in internal storage, as a read-only one does.
            database = SQLiteDatabase.openDatabase(path, factory, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS, errorHandler);
            logError(0, null);
        } catch (Exception ignored)
        {
            AdPreferences.setInternal(true);
            return super.openOrCreateDatabase(name, mode, factory, errorHandler);
        }
        // Probe write access; a read-only external database falls back to internal storage
        try
        {
            database.execSQL("CREATE TABLE IF NOT EXISTS euthenia_temp (name TEXT)");
            database.execSQL("DROP TABLE euthenia_temp");
        } catch (SQLiteReadOnlyDatabaseException e)
        {
            database.close();
            AdPreferences.setInternal(true);
            logError(3, e.toString());
            // The external handle is closed before the internal database replaces it as the return
            // value.
            database = super.openOrCreateDatabase(name, mode, factory, errorHandler);
        } catch (Throwable e)
        {
            // Other probe errors are only logged, and the external database is still returned.
            logError(4, e.toString());
        }
        return database;
    }

    @Override
    public File getDatabasePath(String name)
    {
        File file = null;
        // External storage is tried only until some failure has set the internal flag.
        if (!AdPreferences.isInternal())
        {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            {
                try
                {
                    file = DeviceIds.createFile(CacheDirUtils.getCachePath(this), name);
                } catch (Throwable e)
                {
                    logError(2, e.toString());
                }
            }
            else
            {
                logError(1, "Have no available SDCard!");
            }
            if (file != null)
            {
                return file;
            }
            // An unmounted card, a throwing createFile or a null file all mark internal storage
            // for every later call.
            AdPreferences.setInternal(true);
        }
        return super.getDatabasePath(name);
    }


    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory)
    {
        return openDatabaseWithFallback(name, mode, factory, null);
    }


    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler)
    {
        return openDatabaseWithFallback(name, mode, factory, errorHandler);
    }
}
