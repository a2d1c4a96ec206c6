/*
 * Serializable description of one ad: id, landing url, content list, duration, type, click
 * settings, weight, skip time, position, fullscreen flag, settlement, app entries and the open and
 * close dates. Every numeric field is boxed and may be null. The getX(int defaultValue) overloads
 * resolve that per call: each returns the caller's default when the field is null, and otherwise
 * the unboxed value. getAdPosition is the one plain getter that never returns null. The plain
 * getters and setters pass values through unchanged, and the class does not check any field
 * against another, such as openDate against closeDate.
 */
package synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model;

import app.recommend.ad.AdItem;

import com.dalsaria.euthenia.provider.bll.entry.AdPosition;

import java.io.Serializable;
import java.util.List;

public class Advertisement implements Serializable {

    /* 广告id */
    public Long adId;
    /* 投放地址 */
    public String url;
    public List<AdContent> contents;
    /* 广告秒数 */
    public Integer seconds;
    /* 广告类型 */
    public Integer adType;
    /* 广告是否可点击 */
    public Integer clickable;
    /* 广告权重 */
    public Integer weight;
    /* 点击跳转参数 */
    public String clickParams;
    /* 是否展示广告 */
    public Integer showAd;
    /* 广告来源 */
    public Integer adFrom;
    /* 广告跳过时间 */
    public Integer skipTime;
    /* 广告位置 */
    public Integer adPosition;
    /* 是否全屏展示 */
    public Integer fullscreen;

    public String settlement;
    /* APP广告实体 */
    public AdItem appEntity;
    /* APP数据 */
    public List<AdItem> appData;

    /* 定投时间 */
    public Long openDate;
    /**
     * Not checked against openDate, so a close date before the open date is stored as given.
     */
    public Long closeDate;

    public List<AdContent> getContents() {
        return contents;
    }

    public Integer getSkipTime() {
        return skipTime;
    }

    public Long getCloseDate() {
        return closeDate;
    }

    public Integer getShowAd() {
        return showAd;
    }

    public String getSettlement() {
        return settlement;
    }

    public Integer getSeconds() {
        return seconds;
    }

    public void setAdType(Integer adType) {
        this.adType = adType;
    }

    public Long getAdId() {
        return adId;
    }

    public void setSeconds(Integer seconds) {
        this.seconds = seconds;
    }

    public Long getOpenDate() {
        return openDate;
    }

    public Integer getFullscreen() {
        return fullscreen;
    }

    public void setFullscreen(Integer fullscreen) {
        this.fullscreen = fullscreen;
    }

    public Integer getClickable() {
        return clickable;
    }

    public void setAdId(Long adId) {
        this.adId = adId;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        // Prints every field, including weight, which has no accessor. The fullscreen field is
        // labelled isFullscreen, and adPosition shows the raw field, so null appears here even
        // though getAdPosition would return the splash id.
        return "Advertisement{" +
                "adId=" + adId +
                ", adType=" + adType +
                ", settlement='" + settlement + '\'' +
                ", contents=" + contents +
                ", seconds=" + seconds +
                ", openDate=" + openDate +
                ", closeDate=" + closeDate +
                ", clickable=" + clickable +
                ", weight=" + weight +
                ", clickParams='" + clickParams + '\'' +
                ", showAd=" + showAd +
                ", adFrom=" + adFrom +
                ", skipTime=" + skipTime +
                ", url='" + url + '\'' +
                ", adPosition=" + adPosition +
                ", isFullscreen=" + fullscreen +
                ", appEntity=" + appEntity +
                ", appData=" + appData +
                '}';
    }

    public Integer getAdType() {
        return adType;
    }

    public String getClickParams() {
        return clickParams;
    }

    public void setOpenDate(Long openDate) {
        this.openDate = openDate;
    }

    public void setSettlement(String settlement) {
        this.settlement = settlement;
    }

    public AdItem getAppEntity() {
        return appEntity;
    }

    public List<AdItem> getAppData() {
        return appData;
    }

    public void setSkipTime(Integer skipTime) {
        this.skipTime = skipTime;
    }

    /**
     * Unboxes only when set. For example, adType null with default 1 returns 1, and adType 2
     * returns 2 whatever the default.
     */
    public int getAdType(int defaultValue) {
        return adType != null ? adType : defaultValue;
    }

    public void setClickable(Integer clickable) {
        this.clickable = clickable;
    }

    public void setShowAd(Integer showAd) {
        this.showAd = showAd;
    }

    public void setContents(List<AdContent> contents) {
        this.contents = contents;
    }

    /**
     * Same pattern as the other defaulting getters. For example, skipTime 5 returns 5, and null
     * returns the caller's default.
     */
    public int getSkipTime(int defaultValue) {
        return skipTime != null ? skipTime : defaultValue;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Any positive value counts as clickable. For example, 1 gives true, while 0 or a negative
     * value gives false. Only null falls back to the caller's default.
     */
    public boolean isClickable(boolean defaultValue) {
        return clickable != null ? clickable > 0 : defaultValue;
    }

    /**
     * @return 未指定广告位置, 默认为开机广告
     */
    public Integer getAdPosition() {
        // The fallback is computed on each call and never stored, so the field itself stays null
        // until setAdPosition is called.
        return adPosition == null ? AdPosition.SPLASH.getId() : adPosition;
    }

    public void setClickParams(String clickParams) {
        this.clickParams = clickParams;
    }

    public void setCloseDate(Long closeDate) {
        this.closeDate = closeDate;
    }

    public Integer getAdFrom() {
        return adFrom;
    }

    public void setAdPosition(Integer adPosition) {
        this.adPosition = adPosition;
    }

    public void setAdFrom(Integer adFrom) {
        this.adFrom = adFrom;
    }

    /**
     * Accepts a raw List, so nothing checks here that the elements are AdItem. A wrong element
     * type only fails when it is later read as an AdItem.
     */
    public void setAppData(List appData) {
        this.appData = appData;
    }

    public void setAppEntity(AdItem appEntity) {
        this.appEntity = appEntity;
    }

    /**
     * For example, showAd null with default 0 returns 0, and showAd 1 returns 1.
     */
    public int getShowAd(int defaultValue) {
        return showAd != null ? showAd : defaultValue;
    }

    /**
     * Same null-to-default rule. For example, seconds null with default 3 returns 3.
     */
    public int getSeconds(int defaultValue) {
        return seconds != null ? seconds : defaultValue;
    }
}
