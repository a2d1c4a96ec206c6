/*
 * Turns an ad-configuration JSON response into an AdPlacement exposed through the public ad field
 * and getAd(). parseJson takes one of two paths. When an "ad" object is present it builds a single
 * Advertisement with frequency control, optional media content, monitors and an optional jump-app
 * item with routing data. Otherwise, if an "apps" array is present, it builds an app-list
 * Advertisement. parseArgs handles the jump route's "args" array, recursing into nested
 * "bundleValue" arrays.
 */
package ad.http.response;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.device.JsonUtils;
import app.recommend.ad.AdItem;
import router.model.RouterInfo;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdContent;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.Advertisement;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdPlacement;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AppInfo;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.FreqControl;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.MediaType;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.Monitor;

public class AdConfigParser extends HttpBaseResponse {
	/**
	 * Stays at its previous value, null on a fresh instance, when the response has neither "ad"
	 * nor "apps"; otherwise parseJson replaces it.
	 */
	public AdPlacement ad;
	
	public AdPlacement getAd() {
		return ad;
	}
	
	@Override
	public void parseJson(JSONObject json) throws Throwable {
		// Required keys are read with getLong, getString and getInt, which throw JSONException
		// when a key is absent; the catch below ends parsing quietly at that point.
		try {
			String appicon = JsonUtils.optString(json, "appicon");
			String appiconmd5 = JsonUtils.optString(json, "appiconmd5");
			
			JSONObject adObj = JsonUtils.optJsonObject(json, "ad");
			JSONArray apps = JsonUtils.optJsonArray(json, "apps");
			
			// The "ad" object takes precedence: "apps" is only used when "ad" is absent, even if
			// both are present.
			if (adObj != null) { // 检查adObj是否为空
				// ad is assigned before any required key is read, so a JSONException from this
				// point on leaves ad non-null but only partly filled.
				ad = new AdPlacement();
				ad.setAdId(adObj.getLong("adid"));
				ad.setAdSign(adObj.getString("adsign"));
				ad.setAdkey(JsonUtils.optString(json, "adkey"));
				// Priority comes only from the top-level icon: a null or empty "appicon" gives 0,
				// any other value gives 1.
				ad.setPriority(TextUtils.isEmpty(appicon) ? 0:1);
				
				AppInfo appInfo = new AppInfo();
				appInfo.setIconMd5(appiconmd5);
				appInfo.setIconUrl(appicon);
				ad.setExtraInfo(appInfo);

				Advertisement advertisement = new Advertisement();
                // Copies the id already read into the placement, so the advertisement and the
                // placement share one adid.
                advertisement.setAdId(ad.getAdId());
				advertisement.setAdFrom(adObj.getInt("adfrom"));
				advertisement.setSeconds(adObj.getInt("seconds"));
				advertisement.setClickable(adObj.getInt("clickable"));
				advertisement.setClickParams(adObj.getString("clickparams"));
				advertisement.setFullscreen(adObj.getInt("isfullscreen"));
				advertisement.setShowAd(adObj.getInt("isshowad"));
				advertisement.setSkipTime(adObj.getInt("skiptime"));
				advertisement.setUrl(adObj.getString("url"));
				advertisement.setAdType(adObj.getInt("adtype"));
				advertisement.setAdPosition(adObj.getInt("adposition"));
				
				FreqControl freqControl = new FreqControl();
				freqControl.setAdId(adObj.getLong("adid"));
				Integer freqType = JsonUtils.optInt(adObj, "freqtype");
				freqControl.setDailyFreq(JsonUtils.optInt(adObj, "dailyfreq"));
				freqControl.setTotalFreq(JsonUtils.optInt(adObj, "totalfreq"));
				freqControl.setFreqScope(freqType);
				ad.setFreqControl(freqControl);
				
				// Without a "content" object, setContents is never called; with one, the list
				// always holds exactly one AdContent.
				JSONObject content = JsonUtils.optJsonObject(adObj, "content");
				if (content != null) {
					AdContent adContent = new AdContent();
					adContent.setAdMediaUrl(JsonUtils.optString(content , "originalurl"));
					adContent.setMd5(JsonUtils.optString(content , "originalmd5"));
					
					adContent.setConvertUrl(JsonUtils.optString(content , "coverurl"));
					adContent.setConvertMd5(JsonUtils.optString(content , "covermd5"));
					
					adContent.setM3u8Url(JsonUtils.optString(content, "m3u8url"));
					
					adContent.setFileLength(JsonUtils.optInt(content , "materialbyte"));
					
					List<AdContent> contents = new ArrayList<AdContent>();
					contents.add(adContent);
					advertisement.setContents(contents);
				}
				
				// The monitor list is always set on the placement, and is empty when "monitors" is
				// missing. Each entry must be a JSON object, or getJSONObject throws and ends the
				// whole parse.
				List<Monitor> monitors = new ArrayList<Monitor>();
				JSONArray jMonitors = JsonUtils.optJsonArray(adObj, "monitors");
				if (jMonitors != null) {
						int length = jMonitors.length();
						JSONObject monitorObj;
						for (int j = 0; j < length; j++) {
							monitorObj= jMonitors.getJSONObject(j);
							// viewUrl,clickUrl,macstate,
							String viewUrl = JsonUtils.optString(monitorObj, "viewurl");
							String clickUrl = JsonUtils.optString(monitorObj, "clickurl");
							Integer macstate = JsonUtils.optInt(monitorObj, "macstate");
							Monitor monitor = new Monitor();
							monitor.setViewUrl(viewUrl);
							monitor.setClickUrl(clickUrl);
							monitor.setCount(macstate);
							monitors.add(monitor);
						}
				}
					ad.setMonitors(monitors);

				// 应用下载广告 广告jumpapp JSONObject
				JSONObject jsonApp = JsonUtils.optJsonObject(adObj, "jumpapp");
				// Items here use optString, so missing jumpapp keys do not abort parsing the way
				// the required adObj keys do.
				if (jsonApp != null) {
					AdItem best = new AdItem();
					best.setTitle(jsonApp.optString("appname"));
					best.setAdId(jsonApp.optString("packname"));
					best.setIconUrl(jsonApp.optString("md5"));
					best.setCoverMd5(jsonApp.optString("url")); //应用url
					best.setSourceUrl(jsonApp.optString("url2"));
					best.setFileMd5(jsonApp.optString("url3"));
					best.setApkUrl(jsonApp.optString("applength"));
					best.setLandingUrl(jsonApp.optString("vcode"));
					best.setPageType(jsonApp.optString("vname"));
					
					
					// The item's ad type holds the placement id as decimal text, for example adid
					// 1024 becomes "1024".
					best.setAdType(String.valueOf(ad.getAdId()));
					/******************************** jumpurl begin ****************************/
					JSONObject jumpUrl = JsonUtils.optJsonObject(jsonApp, "jumpurl");
					// The router is attached to the item only when "jumpurl" exists; its action
					// object, args and categories are each optional.
					if (jumpUrl != null) {
						RouterInfo router = new RouterInfo();
						router.setFlags(JsonUtils.optInt(jumpUrl, "flags"));
						router.setIntentType(JsonUtils.optInt(jumpUrl, "intentType"));
						router.setPackageName(JsonUtils.optString(jumpUrl, "packageName"));
						router.setStartType(JsonUtils.optInt(jumpUrl, "startType"));
						
						JSONObject actionObj = JsonUtils.optJsonObject(jumpUrl, "actionObject");
						if (actionObj != null) {
							RouterInfo.ActionObject actionObject = new RouterInfo.ActionObject();
							actionObject.setActionString(JsonUtils.optString(actionObj, "actionString"));
							actionObject.setActionUri(JsonUtils.optString(actionObj, "actionUri"));
							actionObject.setComponentString(JsonUtils.optString(actionObj, "componentString"));
							router.setActionObject(actionObject);
						}
						
						// parseArgs returns null for a missing or empty array, and in that case
						// the router's args are left unset.
						List<RouterInfo.PactData> pactDatas = parseArgs(JsonUtils.optJsonArray(jumpUrl, "args"));
						if (pactDatas != null) {
							router.setArgs(pactDatas);
						}

						// Categories are copied in order into a fixed array and set only when at
						// least one exists. A non-string entry makes getString throw and aborts
						// the parse.
						JSONArray cateObj = JsonUtils.optJsonArray(jumpUrl, "category");
						if (cateObj != null) {
							
							int length = cateObj.length();
							if (length > 0) {
								String[] categories = new String[length];
								for (int j = 0; j < length; j++) {
									categories[j] = cateObj.getString(j);
								}
								router.setCategories(categories);
							}
						}
						
						best.setTracker(router);
					} // jumpurl end.
					
					/******************************** jumpurl end ****************************/
					advertisement.setAppEntity(best);
				} // jsonApp end.
				
				ad.setAdvertisement(advertisement);
			} else if (apps != null) {
				ad = new AdPlacement();
				Advertisement advertisement = new Advertisement();
				advertisement.setAdType(MediaType.APP.getCode());
				List<AdItem> mAppData = new ArrayList<AdItem>();
				JSONObject appInfo;
				// A non-object entry throws here; ad is then set, but setAdvertisement has not run
				// yet.
				for (int i = 0; i < apps.length(); i++) {
					appInfo = apps.getJSONObject(i);
					AdItem best = new AdItem();
					best.setLink(appInfo.optString("distributeid"));
					best.setTitle(appInfo.optString("title"));
					best.setFilePath(appInfo.optString("appico"));
					best.setCoverMd5(appInfo.optString("url1"));
					best.setSourceUrl(appInfo.optString("url2"));
					best.setFileMd5(appInfo.optString("url3"));
					best.setAdId(appInfo.optString("packname"));
					best.setApkUrl(appInfo.optString("size"));
					best.setIconUrl(appInfo.optString("md5v"));
					best.setAdType(appInfo.optString("appdistribute"));
					best.setPageType(appInfo.optString("appvname"));
					best.setLandingUrl(appInfo.optString("appvcode"));
					best.setSubtitle(appInfo.optString("appchannel"));
					mAppData.add(best);
				}
				advertisement.setAppData(mAppData);
				ad.setAdvertisement(advertisement);
			}
		} catch (JSONException e) {
		}
	}
	
	/**
	 * Parses the "args" array of a jump route, descending into nested "bundleValue" arrays.
	 *
	 * @param argsArray JsonArray
	 * @return List<PactData>, or null when the array is null or empty
	 */
	private List<RouterInfo.PactData> parseArgs(JSONArray argsArray) {
		// Returns a list only for a non-empty array; a null or zero-length array yields null.
		// Callers can therefore treat null as "no args".
		if (argsArray != null) {
			int length = argsArray.length();
			if (length > 0) {
				List<RouterInfo.PactData> pactDatas = new ArrayList<RouterInfo.PactData>(length);
				JSONObject argObj;
				for (int i = 0; i < length; i++) {
					try {
						 argObj = argsArray.getJSONObject(i);
						 RouterInfo.PactData pact = new RouterInfo.PactData();
						 pact.setKey(argObj.getString("key"));
						 pact.setValue(argObj.getString("value"));
						 pact.setValueType(argObj.getString("vtype"));
						 
						 JSONArray args = JsonUtils.optJsonArray(argObj, "bundleValue");
						 // Nested bundle values go through the same parsing, so a "bundleValue"
						 // inside a nested entry is handled at any depth.
						 if (args != null && args.length() > 0) {
							 if(parseArgs(args) != null){
								 pact.setBundleValue(parseArgs(args));
							 }
						 }
						 pactDatas.add(pact);
					} catch (Exception e) {
						continue;
					}
				}
				return pactDatas;
			}
		}
		return null;
	}
}
