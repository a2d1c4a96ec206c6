package com.dalsaria.flames.provider.dal.net.http.entity.market;

import java.io.Serializable;

/**
 * Download details of the market app, carried by a type "4" message: the market is downloaded
 * when it is missing, and opened on the message's app when it is installed.
 */
public class DalsariaMarket implements Serializable {
    private String appid;
    private String baoming;
    private String appcode;
    private String download_url;
    private String download_reurl;
    private String download_reurl2;
    /**
     * Kept as the text the server sent, not parsed.
     */
    private String content_length;
    private String md5v;

    public String getAppid() {
        return appid;
    }

    public String getBaoming() {
        return baoming;
    }

    /**
     * A null, non-numeric or out-of-int-range appcode gives the default. "12" gives 12, while
     * "v12" and " 12" give the default.
     */
    public Integer getAppcode(int defaultValue) {
        try {
            return Integer.parseInt(appcode);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public String getDownload_url() {
        return download_url;
    }

    public String getDownload_reurl() {
        return download_reurl;
    }

    public String getDownload_reurl2() {
        return download_reurl2;
    }

    public String getContent_length() {
        return content_length;
    }

    public String getMd5v() {
        return md5v;
    }
}
