/*
 * Serializable holder for one ad placement: placement and ad ids, source package, priority,
 * timestamps, monitors, and the nested Advertisement, FreqControl and AppInfo. Most accessors only
 * read or write a field. The exception is scopePackageName, a label derived from freqScope through
 * FreqScopeLabels.toScopeLabel. That label is recomputed by setFreqScope and
 * updateScopePackageName, but setScopePackageName can overwrite it directly, so whichever of these
 * runs last decides the stored value.
 */
package synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model;

import ad.database.FreqScopeLabels;
import app.net.error.ApiException;

import java.io.Serializable;
import java.util.List;

public class AdPlacement implements Serializable {

    /* 广告位id */
    public Long placementId;
    public String fromPackageName;
    public Long adId;
    public Integer freqScope;
    public Integer priority;
    /**
     * Not kept in step with freqScope on its own. After freqScope is assigned through the public
     * field, call updateScopePackageName, or the two can disagree.
     */
    public String scopePackageName;

    public Long timeStamp;
    public Long pTime;

    /* 监播信息 */
    public List<Monitor> monitors;

    public Advertisement advertisement;

    public FreqControl freqControl;

    public AppInfo extraInfo;

    public String  adSign;

    public String adkey;

    public Integer getFreqScope() {
        return freqScope;
    }

    public Long getPTime() {
        return pTime;
    }

    public FreqControl getFreqControl() {
        return freqControl;
    }


    public Long getTimeStamp() {
        return timeStamp;
    }

    public String getScopePackageName() {
        return scopePackageName;
    }

    public Long getPlacementId() {
        return placementId;
    }

    public void setFromPackageName(String fromPackageName) {
        this.fromPackageName = fromPackageName;
    }

    public void setPlacementId(Long placementId) {
        this.placementId = placementId;
    }

    /**
     * For callers that cannot go on without an ad: a null advertisement becomes an ApiException
     * here, whereas getAdvertisement simply returns null.
     */
    public Advertisement requireAdvertisement() {
        if (null == advertisement) {
            throw new ApiException("advertisement is null");
        }

        return advertisement;
    }

    public List<Monitor> getMonitors() {
        return monitors;
    }

    public String getFromPackageName() {
        return fromPackageName;
    }

    public Advertisement getAdvertisement() {

        return advertisement;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    /**
     * The output starts with "{, " because of the leading comma. priority, extraInfo and adSign
     * are not printed.
     */
    @Override
    public String toString() {
        return "AdPlacement{" +
                ", placementId=" + placementId +
                ", fromPackageName='" + fromPackageName + '\'' +
                ", adId=" + adId +
                ", freqScope=" + freqScope +
                ", scopePackageName='" + scopePackageName + '\'' +
                ", timeStamp=" + timeStamp +
                ", pTime=" + pTime +
                ", monitors=" + monitors +
                 ", advertisement=" + advertisement +
                ", freqControl=" + freqControl +
                ", adkey=" + adkey +
                '}';
    }

    public void setPTime(Long pTime) {
        this.pTime = pTime;
    }

    public AppInfo getExtraInfo() {
        return extraInfo;
    }

    public void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public Long getAdId() {
        return adId;
    }

    public void setAdId(Long adId) {
        this.adId = adId;
    }

    public void setScopePackageName(String scopePackageName) {
        this.scopePackageName = scopePackageName;
    }

    public String getAdSign() {
        return adSign;
    }

    /**
     * The field is stored before the label is derived, so the label always matches the new scope.
     * A null scope is passed to the label lookup as is.
     */
    public void setFreqScope(Integer freqScope) {
        this.freqScope = freqScope;
        this.scopePackageName = FreqScopeLabels.toScopeLabel(freqScope);
    }

    public void setMonitors(List<Monitor> monitors) {
        this.monitors = monitors;
    }

    public String getAdkey() {
        return adkey;
    }

    public void setAdvertisement(Advertisement advertisement) {
        this.advertisement = advertisement;
    }

    public void setAdkey(String adkey) {
        this.adkey = adkey;
    }

    public void setFreqControl(FreqControl freqControl) {
        this.freqControl = freqControl;
    }

    /**
     * The fields are public, so freqScope can change without the setter. This call brings the
     * label back in line, and it also undoes any value given earlier through setScopePackageName.
     */
    public void updateScopePackageName() {
        this.scopePackageName = FreqScopeLabels.toScopeLabel(freqScope);
    }

    public void setAdSign(String adSign) {
        this.adSign = adSign;
    }

    public void setExtraInfo(AppInfo extraInfo) {
        this.extraInfo = extraInfo;
    }

}
