/*
 * Serializes ORMLite access to the download and message-history tables through one lazily built
 * singleton. The helper is built on the first getInstance call from DownloadConfig.context, and
 * each method fetches its DAO from that helper on every call. Almost every method is synchronized
 * on the instance; queryById is not, but findState calls it while holding the lock. Failures never
 * reach the caller: writers return false or print the stack trace, and readers return null, false
 * or idle.
 */
package com.dalsaria.flames.phrike.db;

import com.dalsaria.flames.phrike.config.DownloadConfig;
import com.dalsaria.flames.phrike.entity.DownloadEntry;
import com.dalsaria.flames.phrike.entity.DownloadStatus;
import com.dalsaria.flames.provider.dal.db.model.MessageHistory;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DBController {

    private OrmDBHelper mDBhelper;
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed controller.
     */
    private static volatile DBController instance;

    /**
     * DownloadManager.register must run before first use, since the helper is built from the
     * context it stores.
     */
    private DBController() {
        mDBhelper = new OrmDBHelper(DownloadConfig.context);
        // Opening the database here makes OrmDBHelper's create or drop-and-recreate run during
        // construction rather than inside a later DAO call.
        mDBhelper.getWritableDatabase(); //检查是否匹配，不匹配立刻更新
    }

    public static DBController getInstance() {
        if (instance == null) {
            synchronized (DBController.class) {
                // The second null check, inside the lock, stops two threads that both saw null
                // from building two controllers.
                if (instance == null) {
                    instance = new DBController();
                }
            }
        }
        return instance;
    }

////////////////////////////////  DOWNLOADTASK 操作 //////////////////////////////

    public synchronized void newOrUpdate(DownloadEntry task) {
        // Drops the success flag; callers that need to know whether the row was written should
        // call realNewOrUpdate instead.
        realNewOrUpdate(task);
    }

    public synchronized boolean realNewOrUpdate(DownloadEntry task) {
        try {
            Dao<DownloadEntry, String> dao = mDBhelper.getDao(DownloadEntry.class);
            // createOrUpdate inserts when no row has this id and otherwise overwrites every mapped
            // column of the existing row.
            dao.createOrUpdate(task);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public synchronized ArrayList<DownloadEntry> queryAll() {
        try {
            Dao<DownloadEntry, String> dao = mDBhelper.getDao(DownloadEntry.class);
            // The cast assumes the DAO returns an ArrayList; a failed cast is caught like any
            // other error, so callers get null, not an empty list, and must check for it.
            return (ArrayList<DownloadEntry>) dao.queryForAll();
        } catch (Exception e) {
            return null;
        }
    }

    public synchronized boolean newOrUpdate(MessageHistory task) {
        try {
            Dao<MessageHistory, String> dao = mDBhelper.getDao(MessageHistory.class);
            dao.createOrUpdate(task);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public synchronized ArrayList<MessageHistory> queryAllMessageHistory() {
        try {
            Dao<MessageHistory, String> dao = mDBhelper.getDao(MessageHistory.class);
            return (ArrayList<MessageHistory>) dao.queryForAll();
        } catch (Exception e) {
            return null;
        }
    }


    public synchronized boolean hasMessageHistory(String id) {
        try {
            Dao<MessageHistory, String> dao = mDBhelper.getDao(MessageHistory.class);
            // A null id returns false before the DAO is used, and a database error also returns
            // false, so false does not prove the row is absent.
            return id != null && dao.idExists(id);
        } catch (Exception e) {
            return false;
        }
    }

    public DownloadEntry queryById(String id) {
        try {
            Dao<DownloadEntry, String> dao = mDBhelper.getDao(DownloadEntry.class);
            return dao.queryForId(id);
        } catch (Exception e) {
            return null;
        }
    }

    public synchronized DownloadEntry queryByUrl(String url) {
        List<DownloadEntry> result = null;
        try {
            Dao<DownloadEntry, String> dao = mDBhelper.getDao(DownloadEntry.class);
            // Only the url1 column is matched, so an entry reachable through url2 or url3 is not
            // found; if several rows share the URL, the first one returned wins.
            result = dao.queryForEq("url1", url);
            if (result != null && result.size() > 0)
                return result.get(0);
            else
                return null;
        } catch (SQLException e) {
            return null;
        }
    }

    public synchronized DownloadStatus findState(String id) {
        DownloadEntry task = queryById(id);
        // An id with no stored row reports idle, the same status a newly built entry starts with.
        return task == null ? DownloadStatus.idle : task.status;
    }

    public synchronized void delete(DownloadEntry task) {
        try {
            Dao<DownloadEntry, String> dao = mDBhelper.getDao(DownloadEntry.class);
            dao.delete(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void deleteById(String id) {
        try {
            Dao<DownloadEntry, String> dao = mDBhelper.getDao(DownloadEntry.class);
            dao.deleteById(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
