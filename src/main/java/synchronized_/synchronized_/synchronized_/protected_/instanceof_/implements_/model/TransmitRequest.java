/*
 * Serializable record of one ad display to be reported. It holds a uuid generated at construction,
 * app version, ad key and sign, placement and ad ids, display time, duration, position, source,
 * package name, a triggered flag, a result url, the frequency limits and type, a close date, and a
 * retry count. Accessors only read or write fields. equals and hashCode use uuid alone, so every
 * other field may differ between two equal requests, and uuid must stay unchanged while a request
 * is held in a hashed collection.
 */
package synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model;

import app.ads.cursor.CursorMapper;

import java.io.Serializable;

public class TransmitRequest implements Serializable {
    /**
     * A fresh value per instance. setUuid can overwrite it, and that changes the request's
     * identity.
     */
    public String uuid = CursorMapper.generateUuid();
    public String appVersion;
    public String adKey;
    public Long placementId;

    /**
     * 展示时间
     */
    public Long displayTime;

    /**
     * 重试次数
     */
    public  Integer  retryCount;

    /**
     * 包名
     */
    public String packageName;

    /**
     * Boxed and nullable. getTriggered(int) turns null into a caller default.
     */
    public Integer triggered;
    /**
     * 结果上报url
     */
    public String resultUrl;

    /**
     * 广告时长
     */
    public Integer duration;
    /**
     * 广告id
     */
    public Long adId;

    /**
     * 广告位置
     */
    public Integer adPosition;

    /**
     * None of the fields below appear in toString, so log output does not show them.
     */
    public Integer adFrom;
    /**
     * These frequency fields are plain copies with no link to freqScope labels, unlike in
     * AdPlacement and FreqControl.
     */
    public Integer dailyFreq;
    public Integer totalFreq;
    public Integer freqType;
    public String adSign;
    public Long closeDate;

    public  Integer getDuration() {
        return duration;
    }

    public Integer getTotalFreq() {
        return totalFreq;
    }

    public  Long getDisplayTime() {
        return displayTime;
    }


    public  Integer getRetryCount() {
        return retryCount;
    }

    public Long getPlacementId() {
        return placementId;
    }


    public  String getPackageName() {
        return packageName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setCloseDate(Long closeDate) {
        this.closeDate = closeDate;
    }

    /**
     * Replacing the uuid changes equals and hashCode, so do it before the request goes into any
     * set or map.
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }


    public Integer getTriggered() {
        return triggered;
    }

    public Integer getFreqType() {
        return freqType;
    }

    public void setResultUrl(String resultUrl) {
        this.resultUrl = resultUrl;
    }

    public Integer getDailyFreq() {
        return dailyFreq;
    }

    /**
     * Identity rests on uuid, as for MonitorCache, so the report queues don't queue a stored copy of
     * a record they already hold.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass test means a subclass instance is never equal to a TransmitRequest.
        if (o == null || TransmitRequest.class != o.getClass()) return false;
        TransmitRequest that = (TransmitRequest) o;
        // Two requests whose uuids are both null are equal.
        return uuid != null ? uuid.equals(that.uuid) : that.uuid == null;
    }

    @Override
    public int hashCode() {
        // Hashes a null uuid to 0, which matches equals for null uuids.
        return uuid != null ? uuid.hashCode() : 0;
    }

    public String getUuid() {
        return uuid;
    }

    public void setAdKey(String adKey) {
        this.adKey = adKey;
    }

    public String getResultUrl() {
        return resultUrl;
    }

    @Override
    public String toString() {
        // Labels triggered as isTriggered and prints resultUrl without quotes. adFrom, the
        // frequency fields, adSign and closeDate are omitted.
        return "TransmitRequest{" +
                "uuid=" + uuid +
                ", appVersion='" + appVersion + '\'' +
                ", adKey='" + adKey + '\'' +
                ", placementId=" + placementId +
                ", displayTime=" + displayTime +
                ", retryCount=" + retryCount +
                ", packageName='" + packageName + '\'' +
                ", isTriggered=" + triggered +
                ", resultUrl=" + resultUrl +
                ", duration=" + duration +
                ", adId=" + adId +
                ", adPosition=" + adPosition +
                '}';
    }

    public void setPlacementId(Long placementId) {
        this.placementId = placementId;
    }

    public void setRetryCount(Integer retryCount) {
        this.retryCount = retryCount;
    }

    public String getAdKey() {
        return adKey;
    }

    public void setAdSign(String adSign) {
        this.adSign = adSign;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAdSign() {
        return adSign;
    }

    public void setTotalFreq(Integer totalFreq) {
        this.totalFreq = totalFreq;
    }

    /**
     * For example, triggered null with default 0 returns 0, and triggered 1 returns 1.
     */
    public int getTriggered(int defaultValue) {
        return triggered != null ? triggered : defaultValue;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Long getCloseDate() {
        return closeDate;
    }

    public void setDisplayTime(Long displayTime) {
        this.displayTime = displayTime;
    }

    public  Long getAdId() {
        return adId;
    }

    public void setTriggered(Integer triggered) {
        this.triggered = triggered;
    }

    public void setFreqType(Integer freqType) {
        this.freqType = freqType;
    }

    public Integer getAdFrom() {
        return adFrom;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public void setDailyFreq(Integer dailyFreq) {
        this.dailyFreq = dailyFreq;
    }

    public void setAdPosition(Integer adPosition) {
        this.adPosition = adPosition;
    }

    public void setAdFrom(Integer adFrom) {
        this.adFrom = adFrom;
    }

    public Integer getAdPosition() {
        return adPosition;
    }

    public void setAdId(Long adId) {
        this.adId = adId;
    }
}
