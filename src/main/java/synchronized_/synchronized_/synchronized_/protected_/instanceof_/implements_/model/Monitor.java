/*
 * Serializable tracking entry for one ad: view and click urls, placement and ad ids, a count, and
 * a uuid that CursorMapper.generateUuid creates when the object is built. Unlike MonitorCache it
 * does not override equals or hashCode, so two monitors with the same uuid are still different
 * objects to collections.
 */
package synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model;

import app.ads.cursor.CursorMapper;

import java.io.Serializable;

public class Monitor implements Serializable {
    /**
     * Generated per instance at construction. setUuid can replace it, for instance with a stored
     * value.
     */
    public String uuid = CursorMapper.generateUuid();
    public Long placementId;
    public String viewUrl;
    public Long adId;
    public String clickUrl;
    /**
     * A primitive, so it starts at 0 and is never null. toString leaves it out.
     */
    public int count;

    public void setViewUrl(String viewUrl) {
        this.viewUrl = viewUrl;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getViewUrl() {
        return viewUrl;
    }

    public String getUuid() {
        return uuid;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    @Override
    public String toString() {
        return "Monitor{" +
                "uuid=" + uuid +
                ", placementId=" + placementId +
                ", viewUrl='" + viewUrl + '\'' +
                ", adId='" + adId + '\'' +
                ", clickUrl='" + clickUrl + '\'' +
                '}';
    }

    public Long getPlacementId() {
        return placementId;
    }

    public int getCount() {
        return count;
    }

    public void setPlacementId(Long placementId) {
        this.placementId = placementId;
    }

    public Long getAdId() {
        return adId;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setAdId(Long adId) {
        this.adId = adId;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
