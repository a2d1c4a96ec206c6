package synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model;

import java.io.Serializable;

/**
 * An app (id, package name and MD5) with its open and close time. Start and end are primitive
 * longs, so both default to 0 and are never null. Nothing here enforces that start comes before
 * end.
 */
public class Schedule implements Serializable {
    public long startTime;
    public long endTime;
    public String md5;
    public String packageName;
    public int appId;

    public long getStartTime() {
        return startTime;
    }

    public int getAppId() {
        return appId;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getMd5() {
        return md5;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

}
