/*
 * Stores download entries in a database table through ORMLite and reads them back by their String
 * id. One lazily created instance owns a single OrmDBHelper, and every call goes through its
 * DownloadEntry DAO. Failures are swallowed: writes print a stack trace, and reads return null or,
 * for findState, the idle status.
 */
package com.dalsaria.phrike.db;

import android.content.Context;

import com.dalsaria.phrike.core.DownloadService;
import com.dalsaria.phrike.entity.DownloadEntry;
import com.dalsaria.phrike.entity.DownloadStatus;

import com.j256.ormlite.dao.Dao;

import java.util.ArrayList;

/**
 * 使用ormlite保存下载任务
 */

public class DBController {
	private static volatile DBController instance;
	private OrmDBHelper mDBhelper = null;
	private Context context = null;

	/**
	 * Reads the context from DownloadService once, when the singleton is first built, so later
	 * changes to that field are not picked up; getWritableDatabase opens the database eagerly.
	 */
	private DBController() {
		context = DownloadService.context;
		mDBhelper = new OrmDBHelper(context);
		mDBhelper.getWritableDatabase();
	}

	public static DBController getInstance() {
		// Double-checked locking: the volatile field lets this unsynchronized check see a fully
		// built instance, and the inner check stops two threads that both saw null from building
		// two.
		if (instance == null) {
			synchronized (DBController.class) {
				if (instance == null) {
					instance = new DBController();
				}
			}
		}
		return instance;
	}

	/**
	 * 插入或更新一条数据
	 * 
	 * @param task 下载任务
	 */
	public synchronized void newOrUpdate(DownloadEntry task) {
		realNewOrUpdate(task);
	}

	/**
	 * createOrUpdate inserts when no row has this id and updates otherwise; failure returns false,
	 * which newOrUpdate discards.
	 */
	public synchronized boolean realNewOrUpdate(DownloadEntry task) {
		try {
			mDBhelper.getDao(DownloadEntry.class).createOrUpdate(task);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 查询所有数据
	 * 
	 * @return 所有任务，出错时为null
	 */
	public synchronized ArrayList<DownloadEntry> queryAll() {
		try {
			return (ArrayList<DownloadEntry>) mDBhelper
					.getDao(DownloadEntry.class).queryForAll();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 通过id查询
	 * 
	 * @param id 任务id
	 * @return DownloadEntry
	 */
	public DownloadEntry queryById(String id) {
		try {
			Dao<DownloadEntry, String> dao = mDBhelper.getDao(DownloadEntry.class);
			return dao.queryForId(id);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 通过id查询任务当前状态
	 * 
	 * @param id 任务id
	 * @return DownloadStatus
	 */
	public synchronized DownloadStatus findState(String id) {
		DownloadEntry en = queryById(id);
		// A missing row and a failed lookup both read as idle.
		return en != null ? en.status : DownloadStatus.idle;
	}

	/**
	 * 删除一条数据
	 * 
	 * @param task 下载任务
	 */
	public synchronized void delete(DownloadEntry task) {
		try {
			mDBhelper.getDao(DownloadEntry.class).delete(task);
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
