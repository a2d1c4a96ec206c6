package com.dalsaria.flames.provider.dal.net.http.entity.message;

import com.dalsaria.flames.provider.dal.net.http.entity.market.DalsariaMarket;
import com.dalsaria.flames.provider.dal.util.TextUtil;

import java.io.Serializable;

/**
 * One message of the message server's list, read by Gson. Types "1" and "7" offer an app, "4" an
 * app in the market. isRead is set on the device: "read_yes" or "read_no".
 */
public class MessageData implements Serializable {
    private String openid;
    private String type;
    private String title;
    private String content;
    private String img;
    private String appid;
    private String baoming;
    private String appcode;
    private String download_url;
    private String download_reurl;
    private String download_reurl2;
    private String content_length;
    private String md5v;
    /**
     * Filled for type "4" messages.
     */
    private DalsariaMarket market;
    private String isRead;

    public String getOpenid() {
        return openid;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImg() {
        return img;
    }

    public String getAppid(String defaultValue) {
        // A null or empty appid gives the default. getBaoming has no such fallback and may return
        // null.
        return TextUtil.isEmpty(appid) ? defaultValue : appid;
    }

    public String getBaoming() {
        return baoming;
    }

    /**
     * Same parsing as DalsariaMarket.getAppcode: null, spaces or non-digits give the default.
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

    public DalsariaMarket getMarket() {
        return market;
    }

    public String getIsRead() {
        return isRead;
    }

    /**
     * Lets the device record the read state, which hasUnread then checks.
     */
    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }
}
