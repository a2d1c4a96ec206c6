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

	private DBController() {
		context = DownloadService.context;
		mDBhelper = new OrmDBHelper(context);
		mDBhelper.getWritableDatabase();
	}

	public static DBController getInstance() {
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
	 * @param d 下载任务
	 */
	public synchronized void newOrUpdate(DownloadEntry d) {
		realNewOrUpdate(d);
	}

	public synchronized boolean realNewOrUpdate(DownloadEntry d) {
		try {
			mDBhelper.getDao(DownloadEntry.class).createOrUpdate(d);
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
	 * @param s 任务id
	 * @return DownloadEntry
	 */
	public DownloadEntry queryById(String s) {
		try {
			Dao<DownloadEntry, String> dao = mDBhelper.getDao(DownloadEntry.class);
			return dao.queryForId(s);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 通过id查询任务当前状态
	 * 
	 * @param s 任务id
	 * @return DownloadStatus
	 */
	public synchronized DownloadStatus findState(String s) {
		DownloadEntry en = queryById(s);
		return en != null ? en.status : DownloadStatus.idle;
	}

	/**
	 * 删除一条数据
	 * 
	 * @param d 下载任务
	 */
	public synchronized void delete(DownloadEntry d) {
		try {
			mDBhelper.getDao(DownloadEntry.class).delete(d);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void deleteById(String s) {
		try {
			Dao<DownloadEntry, String> dao = mDBhelper.getDao(DownloadEntry.class);
			dao.deleteById(s);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
