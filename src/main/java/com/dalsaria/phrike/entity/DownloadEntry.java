/*
 * Describes one download task as a row of the downloadentry table, with its source URLs, lengths,
 * status, flags, target file path and extra data. DBController saves and loads these objects by
 * id, and reset returns a task to an unstarted state while deleting its downloaded file. Identity
 * rests on id alone, so equality and hashing ignore progress and status.
 */
package com.dalsaria.phrike.entity;

import com.dalsaria.phrike.config.DownloadConfig;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.io.Serializable;

@DatabaseTable(tableName = "downloadentry")
public class DownloadEntry implements Serializable, Cloneable {

	/**
	 * Primary key; equals and hashCode dereference it, so it must be non-null before an entry is
	 * compared or put in a hash-based collection.
	 */
	@DatabaseField(id = true)
	public String id;

	@DatabaseField
	public String url1;
	@DatabaseField
	public String url2;
	@DatabaseField
	public String url3;
	@DatabaseField
	public String tempUrl;

	@DatabaseField
	public int currentLength = 0;
	@DatabaseField
	public int totalLength = 0;
	@DatabaseField
	public int streamLength;

	@DatabaseField
	public DownloadStatus status = DownloadStatus.idle;

	@DatabaseField
	public boolean isSupportRange;

	@DatabaseField
	public double progress;

	@DatabaseField
	public String packName;
	@DatabaseField
	public boolean isPaused = false;
	@DatabaseField
	public boolean isCancelled = false;

	/**
	 * 保存文件的路径。
	 */
	@DatabaseField
	public String filePath;

	@DatabaseField
	public String md5v;

	@DatabaseField
	public int tryTimes;

	@DatabaseField
	public String extraInfo;

	public DownloadEntry() {

	}

	/**
	 * Fills only id, the three URLs, packName, md5v, totalLength and extraInfo; every other field
	 * keeps its default, with status idle.
	 */
	public DownloadEntry(String id, String url1, String packName, String md5v, int totalLength,
						 String url2, String url3, String md5k,
						 String pa, String pu, String extraInfo) {
		this.url1 = url1;
		this.id = id;
		this.packName = packName;
		this.totalLength = totalLength;
		this.url2 = url2;
		this.url3 = url3;
		this.md5v = md5v;
		this.extraInfo = extraInfo;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	/**
	 * Clears the downloaded length, both flags and filePath, then deletes the file DownloadConfig
	 * maps to this id; status, totalLength and progress keep their values.
	 */
	public void reset() {
		currentLength = 0;
		isPaused = false;
		isCancelled = false;
		filePath = "";
		File file = DownloadConfig.getConfig().getDownloadFile(id);
		if (file != null && file.exists()) {
			file.delete();
		}
	}

	public String toString() {

		return "DownloadEntry{" + "id='" + id + '\'' + ", url1='" + url1
				+ '\'' + ", url2='" + url2 + '\'' + ", url3='" + url3 + '\''
				+ ", tempUrl='" + tempUrl + '\'' + ", currentLength="
				+ currentLength + ", totalLength=" + totalLength
				+ ", streamLength=" + streamLength + ", status=" + status
				+ ", isSupportRange=" + isSupportRange + ", progress="
				+ progress + ", packName='" + packName + '\''
				+ ", isPaused=" + isPaused + ", md5v='" + md5v + '\''
				+ ", tryTimes=" + tryTimes + '}';
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof DownloadEntry && id.equals(((DownloadEntry) obj).id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	/**
	 * Object.clone gives a shallow copy, and since every field is a primitive, a String or an enum
	 * constant, the copy shares nothing mutable.
	 */
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
