/*
 * Serializable holder for one recommended app ad, with public fields and plain getters and
 * setters; its identity is defined by adId alone.
 */
package app.recommend.ad;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.Objects;

import router.model.RouterInfo;

/***
 * 推荐应用的广告数据
 */
public class AdItem implements Serializable {
    /**
     * Besides being the equality key, adId is passed as the package name to the installed-app
     * checks in AdLoader and AdSplashView.
     */
    public String adId;
    public String title;
    public String subtitle;
    public String adType;
    public String iconUrl;
    public String landingUrl;
    public String sourceUrl;
    public String fileMd5;
    public String coverMd5;
    /**
     * Local image path from which AdLoader loads the bitmap stored in image.
     */
    public String filePath;
    public String apkUrl;
    public String link;
    public String pageType;

    /**
     * Route passed to RouteLauncher.launch when AdSplashView opens an app that is already
     * installed.
     */
    public RouterInfo tracker;

    /**
     * AdLoader.convert fills this only when the image load returns a bitmap; otherwise the field
     * keeps its earlier value.
     */
    public Bitmap image;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    /**
     * Equality rests only on adId, and hashCode follows it. AdLoader's removeAll depends on this
     * rule to split the list.
     */
    @Override
    public boolean equals(Object o) {
        // A null argument or any other type fails this check; subclass instances pass it and are
        // also compared by adId.
        if (!(o instanceof AdItem)) {
            return false;
        }
        // Two items whose adId is null are equal, since Objects.equals treats two nulls as equal.
        return Objects.equals(adId, ((AdItem) o).getAdId());
    }

    @Override
    public int hashCode() {
        // A null adId hashes to 0, which matches the null-equals-null case in equals.
        return Objects.hashCode(adId);
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getCoverMd5() {
        return coverMd5;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getAdType() {
        return adType;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public void setCoverMd5(String coverMd5) {
        this.coverMd5 = coverMd5;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public String getAdId() {
        return adId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public RouterInfo getTracker() {
        return tracker;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setTracker(RouterInfo tracker) {
        this.tracker = tracker;
    }
}
