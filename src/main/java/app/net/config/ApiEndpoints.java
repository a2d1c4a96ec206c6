/*
 * Builds the absolute URLs for the ad backend's endpoints from a shared, mutable map of host bases
 * keyed by short labels. initEndpoints has to run before any getter, or endpoints.get returns null
 * and the URL begins with the text "null". Most getters pick the host by the channel read once at
 * class load: "alidb" and "aligamedb" each have their own hosts, and any other channel, null
 * included, falls back to the e-prefixed hosts. rewriteHost swaps a URL's host between the primary
 * and backup domains and stores the new base in the map, so later getters for that label use the
 * switched host.
 */
package app.net.config;

import android.text.TextUtils;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

import java.util.HashMap;

/**
 * 域名相关元素
 */
public final class ApiEndpoints {
    /**
     * Read once during class initialization and kept in a final field, so a later change of
     * channel in the manager does not change which hosts are chosen.
     */
    public static final String channel = DalsariaAdManager.getInstance().getChannel();
    /**
     * Keys are the same labels that rewriteHost cuts out of a URL (the text between the scheme and
     * the first dot), so a rewrite overwrites the matching entry. This is a plain static HashMap
     * with no synchronization, and its initial capacity of 16 holds the nine entries.
     */
    public static HashMap<String, String> endpoints = new HashMap<>(16);


    /**
     * Fills the map with the primary-domain bases, or resets it to them, so calling it again
     * undoes any backup switch made by rewriteHost. Each entry fixes its scheme (http or https),
     * and rewriteHost keeps that scheme.
     */
    public static void initEndpoints() {
        endpoints.put("eyungamesw", "http://eyungamesw.primary-cdn.example");
        endpoints.put("eyungameapi", "http://eyungameapi.primary-cdn.example");
        endpoints.put("eyungamesdk", "https://eyungamesdk.primary-cdn.example");
        endpoints.put("eyunossdk", "https://eyunossdk.primary-cdn.example");
        endpoints.put("eyunosapi", "http://eyunosapi.primary-cdn.example");
        endpoints.put("eyunossw", "http://eyunossw.primary-cdn.example");
        endpoints.put("esdk", "https://esdk.primary-cdn.example");
        endpoints.put("eapi", "http://eapi.primary-cdn.example");
        endpoints.put("esw", "http://esw.primary-cdn.example");
    }

    /**
     *  设备注册
     */
    public static String getDeviceRegisterUrl() {
        // The literal goes on the left so that a null channel gives false. Example: with channel
        // "alidb" the result is the eyunosapi base plus "/dbGold/v1/deviceRegister.do", and with a
        // null or unknown channel it is the eapi base.
        if ("alidb".equals(channel)) {
            return endpoints.get("eyunosapi") + "/dbGold/v1/deviceRegister.do";
        } else {
            if ("aligamedb".equals(channel)) {
                return endpoints.get("eyungameapi") + "/dbGold/v1/deviceRegister.do";
            }
            return endpoints.get("eapi") + "/dbGold/v1/deviceRegister.do";
        }
    }

    /**
     * 广告展示
     */
    public static String getLiveRevealUrl() {
        if ("alidb".equals(channel)) {
            return endpoints.get("eyunossw") + "/dbGold/v1/liveReveal.do";
        } else {
            if ("aligamedb".equals(channel)) {
                return endpoints.get("eyungamesw") + "/dbGold/v1/liveReveal.do";
            }
            return endpoints.get("eapi") + "/dbGold/v1/liveReveal.do";
        }
    }

    /**
     * 点击
     */
    public static String getDoClickUrl() {
        if ("alidb".equals(channel)) {
            return endpoints.get("eyunossw") + "/dbGold/v2/doClick.do";
        } else {
            if ("aligamedb".equals(channel)) {
                return endpoints.get("eyungamesw") + "/dbGold/v2/doClick.do";
            }
            return endpoints.get("eapi") + "/dbGold/v2/doClick.do";
        }
    }

    /**
     * 应用跳转
     */
    public static String getAppJumpUrl() {
        // There is no channel check, so every channel uses the eapi host.
        return endpoints.get("eapi") + "/dbGold/v2/doAppJump.do";
    }

    /**
     *  广告有效监测
     */
    public static String getValidResultUrl() {
        if ("alidb".equals(channel)) {
            return endpoints.get("eyunossw") + "/dbGold/m/v1/getValidResult.do";
        } else {
            if ("aligamedb".equals(channel)) {
                return endpoints.get("eyungamesw") + "/dbGold/m/v1/getValidResult.do";
            }
            // For the default channel this path goes to the esw host, while device registration,
            // reveal and click go to eapi.
            return endpoints.get("esw") + "/dbGold/m/v1/getValidResult.do";
        }
    }

    /**
     *  SDK 开关
     */
    public static String getSdkSwitchUrl() {
        if ("alidb".equals(channel)) {
            return endpoints.get("eyunossw") + "/dbGold/v1/sdkSwitch.do";
        } else {
            if ("aligamedb".equals(channel)) {
                return endpoints.get("eyungamesw") + "/dbGold/v1/sdkSwitch.do";
            }
            return endpoints.get("esw") + "/dbGold/v1/sdkSwitch.do";
        }
    }

    /**
     * 素材
     */
    public static String getMaterialsUrl() {
        // Materials are fetched from the sdk hosts, all of which use https.
        if ("alidb".equals(channel)) {
            return endpoints.get("eyunossdk") + "/dbGold/v1/getMaterials.do";
        } else {
            if ("aligamedb".equals(channel)) {
                return endpoints.get("eyungamesdk") + "/dbGold/v1/getMaterials.do";
            }
            return endpoints.get("esdk") + "/dbGold/v1/getMaterials.do";
        }
    }

    /**
     * host 为空时返回固定地址
     */
    public static String buildTransmitResultUrl(String host) {
        // An empty or null host selects the channel's api host. Otherwise the caller's host is
        // used as the base unchanged, so it must carry the scheme and must not end in a slash,
        // because the path already begins with one.
        if (TextUtils.isEmpty(host)) {
            String url;
            if ("alidb".equals(channel)) {
                url = endpoints.get("eyunosapi") + "/dbGold/v2/transmitResult.do";
            } else if ("aligamedb".equals(channel)) {
                url = endpoints.get("eyungameapi") + "/dbGold/v2/transmitResult.do";
            } else {
                url = endpoints.get("eapi") + "/dbGold/v2/transmitResult.do";
            }
            return url;
        }
        return host + "/dbGold/v2/transmitResult.do";
    }

    /**
     * 把 url 的域名换成另一个备用域名，保存到 endpoints 并返回新的 url
     */
    public static String rewriteHost(String url,String urlHost) {
        try {
            if (!TextUtils.isEmpty(url)) {
                String endpointUrl = "";
                String endpointHttpUrl = "";
                String endpointKey = "";
                String endpoint = url.substring(url.indexOf(urlHost) + urlHost.length(), url.length());
                boolean isHttps = url.contains("https://");
                // The label is the text from the end of the scheme to the first dot in the whole
                // URL; in the example above it is "esdk".
                endpointKey = isHttps ?
                        url.substring(url.indexOf("https://") + "https://".length(), url.indexOf(".")) :
                        url.substring(url.indexOf("http://") + "http://".length(), url.indexOf("."));
                endpointHttpUrl = isHttps ? "https://" : "http://";
                endpointHttpUrl = endpointHttpUrl + endpointKey + (urlHost.equals(".primary-cdn.example") ? ".backup-cdn.example" : ".primary-cdn.example");
                endpointUrl = endpointHttpUrl + endpoint;
                // Storing the new base makes every later getter that uses this label return the
                // switched host until initEndpoints or another rewrite replaces it.
                endpoints.put(endpointKey, endpointHttpUrl);
                return endpointUrl;
            }
        } catch (Exception ex) {
        }
        // Reached when url is empty or any step throws, for example a null urlHost or a URL with
        // no dot after the scheme, which makes substring fail. The caller then gets an empty
        // string rather than null.
        return "";
    }

    public static String getReportAppResultUrl() {
        // There is no channel check, so every channel uses the eapi host.
        return endpoints.get("eapi") + "/dbGold/v2/reportAppResult";
    }


}
