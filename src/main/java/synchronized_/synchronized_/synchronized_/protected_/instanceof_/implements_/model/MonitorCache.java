/*
 * Serializable pending monitor entry: the monitor text, placement id, retry count, package name,
 * and a uuid generated at construction. equals and hashCode depend on uuid alone, so two entries
 * with the same uuid are one element in a hash set or map even if every other field differs.
 */
package synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model;

import app.ads.cursor.CursorMapper;

import java.io.Serializable;

public class MonitorCache implements Serializable {
    /**
     * Because identity rests on this value, changing it with setUuid while the object sits in a
     * hashed collection makes later lookups miss it.
     */
    public String uuid = CursorMapper.generateUuid();
    public String monitor;
    public Long placementId;
    public Integer retryCount;
    public String packageName;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a
        // MonitorCache.
        if (o == null || MonitorCache.class != o.getClass()) return false;

        MonitorCache that = (MonitorCache) o;

        // Two entries whose uuids are both null also count as equal.
        return uuid != null ? uuid.equals(that.uuid) : that.uuid == null;
    }

    @Override
    public int hashCode() {
        // Returns 0 for a null uuid, which agrees with equals treating two null uuids as equal.
        return uuid != null ? uuid.hashCode() : 0;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getPackageName() {
        return packageName;
    }



    public String getUuid() {
        return uuid;
    }

    public String getMonitor() {
        return monitor;
    }

    @Override
    public String toString() {
        return "MonitorCache{" +
                "uuid=" + uuid +
                ", monitor='" + monitor + '\'' +
                ", placementId=" + placementId +
                ", retryCount=" + retryCount +
                ", packageName='" + packageName + '\'' +
                '}';
    }


    public Integer getRetryCount() {
        return retryCount;
    }

    public Long getPlacementId() {
        return placementId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setMonitor(String monitor) {
        this.monitor = monitor;
    }

    public void setPlacementId(Long placementId) {
        this.placementId = placementId;
    }


    /**
     * Unboxes with a fallback. For example, retryCount null with default 0 returns 0.
     */
    public int getRetryCount(int defaultValue) {
        return retryCount != null ? retryCount : defaultValue;
    }

    public void setRetryCount(Integer retryCount) {
        this.retryCount = retryCount;
    }
}
