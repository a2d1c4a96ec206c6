/*
 * Serializable frequency-cap record for one ad. It holds the daily and total limits, the daily and
 * total counts of displays so far, the daily display time, and a scope with its text label. The
 * label in scopePackageName is derived from freqScope through FreqScopeLabels.toScopeLabel
 * whenever setFreqScope or updateScopePackageName runs. setScopePackageName overrides it without
 * any check. Nothing in this class compares the counts with the limits or resets the daily
 * figures; it only stores them.
 */
package synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model;

import ad.database.FreqScopeLabels;

import java.io.Serializable;

public class FreqControl implements Serializable {

    /* 广告id */
    public Long adId;
    /* 流控范围 */
    public Integer freqScope;
    /* scope 描述 */
    public String scopePackageName;
    /* 单日频控 */
    public Integer dailyFreq;
    /* 总频控 */
    public Integer totalFreq;
    /* 当日已展示次数 */
    public Integer dailyFreqCount;
    /* 总已展示次数 */
    public Integer totalFreqCount;
    /* 当日已展示时间 */
    public Long dailyFreqTime;

    public Integer getTotalFreqCount() {
        return totalFreqCount;
    }

    /**
     * Stores the scope first, then relabels, so the label always reflects the scope just given,
     * null included.
     */
    public void setFreqScope(Integer freqScope) {
        this.freqScope = freqScope;
        updateScopePackageName();
    }

    public Long getAdId() {
        return adId;
    }

    public Integer getFreqScope() {
        return freqScope;
    }

    public void setTotalFreqCount(Integer totalFreqCount) {
        this.totalFreqCount = totalFreqCount;
    }

    public Integer getTotalFreq() {
        return totalFreq;
    }

    public void setAdId(Long adId) {
        this.adId = adId;
    }

    @Override
    public String toString() {
        // Output begins with "{, " because of the leading comma.
        return "FreqControl{" +
                ", adId=" + adId +
                ", scopePackageName='" + scopePackageName + '\'' +
                ", freqScope=" + freqScope +
                ", dailyFreq=" + dailyFreq +
                ", totalFreq=" + totalFreq +
                ", dailyFreqCount=" + dailyFreqCount +
                ", totalFreqCount=" + totalFreqCount +
                ", dailyFreqTime=" + dailyFreqTime +
                '}';
    }

    public void setTotalFreq(Integer totalFreq) {
        this.totalFreq = totalFreq;
    }

    public String getScopePackageName() {
        return scopePackageName;
    }

    public Long getDailyFreqTime() {
        return dailyFreqTime;
    }

    /**
     * Bypasses the derivation, so the label can stop matching freqScope until the next
     * setFreqScope or updateScopePackageName.
     */
    public void setScopePackageName(String scopePackageName) {
        this.scopePackageName = scopePackageName;
    }

    public Integer getDailyFreqCount() {
        return dailyFreqCount;
    }

    public Integer getDailyFreq() {
        return dailyFreq;
    }

    public void setDailyFreqCount(Integer dailyFreqCount) {
        this.dailyFreqCount = dailyFreqCount;
    }

    /**
     * Needed after freqScope is assigned through the public field, since that path skips the
     * relabel done in setFreqScope.
     */
    public void updateScopePackageName() {
        this.scopePackageName = FreqScopeLabels.toScopeLabel(this.freqScope);
    }

    public void setDailyFreqTime(Long dailyFreqTime) {
        this.dailyFreqTime = dailyFreqTime;
    }

    public void setDailyFreq(Integer dailyFreq) {
        this.dailyFreq = dailyFreq;
    }
}
