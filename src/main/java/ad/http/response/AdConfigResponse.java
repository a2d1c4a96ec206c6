/*
 * Parses the ad configuration reply into placement and advertisement models. parseJson first reads
 * the top-level adkey and app-icon fields. It then builds one AdPlacement per entry of
 * "placements", each with its monitor URLs and a FreqControl, and one Advertisement per entry of
 * "ads", each with AdContent entries for its media. Placements share the top-level ad key and the
 * manager's package name. A JSONException stops parsing and is swallowed, which leaves the fields
 * filled up to that point and the base code and msg already set by HttpBaseResponse.parse.
 */
package ad.http.response;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.device.JsonUtils;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdContent;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdPlacement;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.Advertisement;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.FreqControl;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.Monitor;

public class AdConfigResponse extends HttpBaseResponse {
    /**
     * Replaced with a new list on each parse, so after a parse it is empty rather than null even
     * when the reply has no "placements" array.
     */
    public List<AdPlacement> placements;
    public String adKey;
    public String appIconMd5;
    public String appIcon;
    /**
     * Stays null when the reply has no "ads" array, unlike placements, so callers must check for
     * null before iterating.
     */
    public List<Advertisement> ads;

    public String getAppIconMd5() {
        return appIconMd5;
    }

    public List<Advertisement> getAds() {
        return ads;
    }

    /**
     * 获取广告位配置信息。
     * @return 广告位信息列表。
     */
    public List<AdPlacement> getPlacements() {
        return placements;
    }

    /**
     * 获取应用图标地址。
     *
     * @return IconUrl。
     */
    public String getAppIcon() {
        return appIcon;
    }

    @Override
    public void parseJson(final JSONObject jsonObject) throws Throwable {
        try {
            this.adKey = JsonUtils.optString(jsonObject, "adkey");
            this.appIcon = JsonUtils.optString(jsonObject, "appicon");
            this.appIconMd5 = JsonUtils.optString(jsonObject, "appiconmd5");
            // The list is created before the array is read, so a missing or empty array yields an
            // empty list.
            this.placements = new ArrayList<>();

            final JSONArray jPlacements = JsonUtils.optJsonArray(jsonObject, "placements");
            // One timestamp is shared by the whole loop, and setPTime(timestamp - i) gives each
            // placement a distinct value that falls with its index. For example, at timestamp 1000
            // the first three placements get 1000, 999 and 998, so the first placement in the
            // reply has the largest value.
            final long timestamp = System.currentTimeMillis();
            if (null != jPlacements) {
                final int length = jPlacements.length();
                for (int i = 0; i < length; i ++) {
                    // getJSONObject throws JSONException for an element that is not an object,
                    // which ends the rest of parsing through the outer catch.
                    final JSONObject jPlacement = jPlacements.getJSONObject(i);
                    if (null != jPlacement) {
                        final AdPlacement adPlacement = new AdPlacement();
                        final Long placementId = JsonUtils.optLong(jPlacement, "placementid");
                        adPlacement.setPlacementId(placementId);
                        // Every placement receives the top-level adkey read above, not a value of
                        // its own.
                        adPlacement.setAdkey(adKey);
                        final Long adId = JsonUtils.optLong(jPlacement, "adid");
                        adPlacement.setAdId(adId);
                        adPlacement.setFromPackageName(DalsariaAdManager.getInstance().getPackageName());
                        adPlacement.setPTime(timestamp - i);
                        final Integer appiconSwitch = JsonUtils.optInt(jPlacement, "appiconSwitch");
                        adPlacement.setPriority(appiconSwitch);
                        adPlacement.setAdSign(JsonUtils.optString(jPlacement, "adsign"));
                        // The placement's timestamp comes from the "expiry" field of the reply,
                        // not from the parse time used for setPTime.
                        adPlacement.setTimeStamp(JsonUtils.optLong(jPlacement, "expiry"));

                        // monitor
                        final List<Monitor> monitors = new ArrayList<>();
                        // The monitors list is set even when "monitors" is absent, as an empty
                        // list.
                        final JSONArray jMonitors = JsonUtils.optJsonArray(jPlacement, "monitors");
                        if (null != jMonitors) {
                            final int lMonitors = jMonitors.length();
                            for (int j = 0; j < lMonitors; j++) {
                                final JSONObject jMonitor = jMonitors.getJSONObject(j);
                                final String viewurl = JsonUtils.optString(jMonitor, "viewurl");
                                final String clickurl = JsonUtils.optString(jMonitor, "clickurl");
                                final Monitor monitor = new Monitor();
                                // Each monitor carries its placement's placementId and adId, so it
                                // can be matched back to the placement on its own.
                                monitor.setPlacementId(placementId);
                                monitor.setAdId(adId);
                                monitor.setViewUrl(viewurl);
                                monitor.setClickUrl(clickurl);
                                monitors.add(monitor);
                            }
                        }
                        adPlacement.setMonitors(monitors);

                        // freqtype feeds both the FreqControl's scope and the placement's own
                        // scope, so the two always hold the same value.
                        final FreqControl freqControl = new FreqControl();
                        freqControl.setAdId(adId);
                        final Integer freqType = JsonUtils.optInt(jPlacement, "freqtype");
                        final Integer dailyFreq = JsonUtils.optInt(jPlacement, "dailyfreq");
                        final Integer totalFreq = JsonUtils.optInt(jPlacement, "totalfreq");
                        freqControl.setDailyFreq(dailyFreq);
                        freqControl.setTotalFreq(totalFreq);
                        freqControl.setFreqScope(freqType);
                        adPlacement.setFreqControl(freqControl);
                        adPlacement.setFreqScope(freqType);

                        placements.add(adPlacement);
                    }
                }
            }

            final JSONArray jAds = JsonUtils.optJsonArray(jsonObject, "ads");
            if (null !=jAds) {
                // The ads list is created only when the array exists; see the note on the ads
                // field.
                ads = new ArrayList<>();
                final int lAds = jAds.length();
                for (int i = 0; i < lAds; i ++) {
                    final JSONObject jAd = jAds.getJSONObject(i);
                    if (null != jAd) {
                        final Long adid = JsonUtils.optLong(jAd, "adid");
                        final Advertisement advertisement = new Advertisement();
                        advertisement.setAdId(adid);
                        final Integer adType = JsonUtils.optInt(jAd, "adtype");
                        advertisement.setAdType(adType);
                        final String settlement = JsonUtils.optString(jAd, "settlement");
                        advertisement.setSettlement(settlement);
                        final Integer seconds = JsonUtils.optInt(jAd, "seconds");
                        advertisement.setSeconds(seconds);
                        final Long openDate = JsonUtils.optLong(jAd, "opendate");
                        advertisement.setOpenDate(openDate);
                        final Long closeDate = JsonUtils.optLong(jAd, "closedate");
                        advertisement.setCloseDate(closeDate);
                        final Integer clickable = JsonUtils.optInt(jAd, "clickable");
                        advertisement.setClickable(clickable);
                        final String clickparams = JsonUtils.optString(jAd, "clickparams");
                        advertisement.setClickParams(clickparams);
                        final Integer isfullscreen = JsonUtils.optInt(jAd, "isfullscreen");
                        advertisement.setFullscreen(isfullscreen);
                        final Integer isshowad = JsonUtils.optInt(jAd, "isshowad");
                        advertisement.setShowAd(isshowad);
                        final Integer skiptime = JsonUtils.optInt(jAd, "skiptime");
                        advertisement.setSkipTime(skiptime);
                        final String url = JsonUtils.optString(jAd, "url");
                        advertisement.setUrl(url);
                        final Integer adPosition = JsonUtils.optInt(jAd, "adposition");
                        advertisement.setAdPosition(adPosition);
                        final Integer adFrom = JsonUtils.optInt(jAd, "adfrom");
                        advertisement.setAdFrom(adFrom);

                        // When "content" is absent, setContents is not called, so the
                        // advertisement keeps whatever default its model has.
                        final JSONArray jContents = JsonUtils.optJsonArray(jAd, "content");
                        if (null != jContents) {
                            final ArrayList<AdContent> adContents = new ArrayList<>();
                            final int lContents = jContents.length();
                            for (int j = 0; j < lContents; j ++) {
                                final JSONObject jContent = jContents.getJSONObject(j);
                                final AdContent adContent = new AdContent();
                                // Each content copies adid and adType from its parent ad rather
                                // than reading them from the content object.
                                adContent.setAdId(adid);
                                adContent.setAdType(adType);
                                final String adMediaUrl = JsonUtils.optString(jContent, "originalurl");
                                adContent.setAdMediaUrl(adMediaUrl);
                                final String originalmd5 = JsonUtils.optString(jContent, "originalmd5");
                                adContent.setMd5(originalmd5);
                                final String convertUrl = JsonUtils.optString(jContent, "coverurl");
                                adContent.setConvertUrl(convertUrl);
                                final String convertmd5 = JsonUtils.optString(jContent, "covermd5");
                                adContent.setConvertMd5(convertmd5);
                                final String m3u8url = JsonUtils.optString(jContent, "m3u8url");
                                adContent.setM3u8Url(m3u8url);
                                // The close time comes from the parent ad's closedate, read back
                                // through the getter that was just set.
                                adContent.setCloseTime(advertisement.getCloseDate());
                                adContent.setFileLength(JsonUtils.optInt(jContent, "materialbyte"));
                                adContents.add(adContent);
                            }
                            advertisement.setContents(adContents);
                        }
                        ads.add(advertisement);
                    }
                }
            }
        } catch (JSONException ignored) { }
    }
}
