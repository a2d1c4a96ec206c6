package com.dalsaria.flames.phrike.entity;

/**
 * 下载状态枚举类
 */
public enum DownloadStatus {
	/**
	 * The order below is the ordinal order, so moving a constant changes its ordinal().
	 */
	idle,
	/** 刚刚开始下载 **/
	start,
	/** 开始下载后立刻等待状态 **/
	waiting,
	/** 连接可下载资源 **/
	connecting,
	/** 下载中状态 **/
	downloading,
	/** 下载暂停 **/
	paused,
	/** 正在暂停 **/
	pauseding,
	/** 恢复中 **/
	resumed,
	/** cancelled */
	cancelled,
	/** completed */
	completed,
	/** error */
	error
}
