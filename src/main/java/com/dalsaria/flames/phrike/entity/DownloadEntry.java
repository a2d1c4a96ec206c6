/*
 * Holds the persisted record of one download: the id that keys the row, up to three source URLs,
 * progress counters, status flags, retry count and the app metadata shown for it. ORMLite maps
 * each annotated public field to a column of the downloadentry table, so DBController saves and
 * loads whole entries. Identity depends on id alone, so two loads of the same row compare and hash
 * as equal. reset clears the counters and flags and removes the file on disk.
 */
package com.dalsaria.flames.phrike.entity;

import com.dalsaria.flames.phrike.config.DownloadConfig;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.io.Serializable;

@DatabaseTable(tableName = "downloadentry")
public class DownloadEntry implements Serializable, Cloneable {

    /**
     * Primary key; equals and hashCode call methods on it directly, so it must be non-null before
     * an entry is compared or hashed.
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
    public int currentLength = 0;//已经下好的
    @DatabaseField
    public int totalLength = 0; //总大小
    @DatabaseField
    public int streamLength; //相对上次的前进位置
    @DatabaseField
    public DownloadStatus status = DownloadStatus.idle;
    @DatabaseField
    public boolean isSupportRange;//是否支持断点的标记

    @DatabaseField
    public double progress; //百分比
    @DatabaseField
    public String packName;
    @DatabaseField
    public boolean isPaused = false;//这次的下载在中途有无暂停过。
    @DatabaseField
    public boolean isCancelled = false;

    @DatabaseField
    public String md5v;

    @DatabaseField
    public int tryTimes;

    // 落地地址
    @DatabaseField
    public String filePath;


    //应用图标
    @DatabaseField
    public String icon;

    //应用名称
    @DatabaseField
    public String title;

    @DatabaseField
    public String versionName;
    @DatabaseField
    public String versionCode;

    //附加信息
    @DatabaseField
    public String extraInfo;

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }


    public DownloadEntry() {

    }

    /**
     * The url argument is stored as url1; counters, status and flags keep their defaults of zero,
     * idle and false, and tempUrl and filePath stay null.
     */
    public DownloadEntry(String id, String url, String packName, String md5v, int totalLength, String url2, String url3,
                         String title, String icon, String versionName, String versionCode) {
        this.url1 = url;
        this.id = id;
        this.packName = packName;
        this.totalLength = totalLength;
        this.url2 = url2;
        this.url3 = url3;
        this.md5v = md5v;
        this.title = title;
        this.icon = icon;
        this.versionName = versionName;
        this.versionCode = versionCode;

    }

    /**
     * Resets the counters and the pause and cancel flags, but leaves status, totalLength, progress
     * and tryTimes unchanged.
     */
    public void reset() {
        this.currentLength = 0;
        this.isPaused = false;
        this.isCancelled = false;
        this.filePath = "";
        // The file is found from the id through DownloadConfig, not from filePath, which was just
        // blanked; a null or missing file is skipped and the result of the delete is ignored.
        File file = DownloadConfig.getConfig().getDownloadFile(this.id);
        if (file != null && file.exists())
            file.delete();
    }

    @Override
    public String toString() {
        // Leaves out isCancelled, filePath, icon, title, the version fields and extraInfo.
        return "DownloadEntry{" +
                "id='" + id + '\'' +
                ", url1='" + url1 + '\'' +
                ", url2='" + url2 + '\'' +
                ", url3='" + url3 + '\'' +
                ", tempUrl='" + tempUrl + '\'' +
                ", currentLength=" + currentLength +
                ", totalLength=" + totalLength +
                ", streamLength=" + streamLength +
                ", status=" + status +
                ", isSupportRange=" + isSupportRange +
                ", progress=" + progress +
                ", packName='" + packName + '\'' +
                ", isPaused=" + isPaused +
                ", md5v='" + md5v + '\'' +
                ", tryTimes=" + tryTimes +
                '}';
    }

    /**
     * Entries with the same id are equal.
     */
    @Override
    public boolean equals(Object object) {
        // instanceof is false for null, so equals(null) returns false.
        if (object instanceof DownloadEntry && id.equals(((DownloadEntry) object).id))
            return true;
        else
            return false;
    }


    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // A shallow copy; every field is a primitive, a String or an enum, so the copy shares no
        // state that can change.
        return super.clone();
    }
}
