package synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model;

import app.ads.cursor.CursorMapper;

import java.io.Serializable;

/**
 * A report record for one ad display. Like the other models it gets a generated uuid at
 * construction. All counters are boxed, so any of them may be null until set.
 */
public class TransmitRequest implements Serializable {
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
     * Kept boxed so that "not set" can be told apart from 0. Use getTriggered(int) when a
     * primitive is needed.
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
     * None of the extra fields appear in toString, so log output does not show them.
     */
    public Integer extraCount;
    public Integer extraFlag;
    public Integer extraCode;
    public Integer extraLimit;
    public String extraText;
    public Long extraTime;

    public  Integer getDuration() {
        return duration;
    }

    public Integer getExtraCode() {
        return extraCode;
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

    public void setExtraTime(Long extraTime) {
        this.extraTime = extraTime;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }


    public Integer getTriggered() {
        return triggered;
    }

    public Integer getExtraLimit() {
        return extraLimit;
    }

    public void setResultUrl(String resultUrl) {
        this.resultUrl = resultUrl;
    }

    public Integer getExtraFlag() {
        return extraFlag;
    }

    /**
     * Identity rests on uuid, as for MonitorCache, so the report queues don't queue a stored copy of
     * a record they already hold.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || TransmitRequest.class != o.getClass()) return false;
        TransmitRequest that = (TransmitRequest) o;
        return uuid != null ? uuid.equals(that.uuid) : that.uuid == null;
    }

    @Override
    public int hashCode() {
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

    /**
     * Prints triggered under the label isTriggered.
     */
    @Override
    public String toString() {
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

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getExtraText() {
        return extraText;
    }

    public void setExtraCode(Integer extraCode) {
        this.extraCode = extraCode;
    }

    /**
     * Returns defaultValue only when triggered is null. A stored 0 is returned as 0.
     */
    public int getTriggered(int defaultValue) {
        return triggered != null ? triggered : defaultValue;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Long getExtraTime() {
        return extraTime;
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

    public void setExtraLimit(Integer extraLimit) {
        this.extraLimit = extraLimit;
    }

    public Integer getExtraCount() {
        return extraCount;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public void setExtraFlag(Integer extraFlag) {
        this.extraFlag = extraFlag;
    }

    public void setAdPosition(Integer adPosition) {
        this.adPosition = adPosition;
    }

    public void setExtraCount(Integer extraCount) {
        this.extraCount = extraCount;
    }

    public Integer getAdPosition() {
        return adPosition;
    }

    public void setAdId(Long adId) {
        this.adId = adId;
    }
}
