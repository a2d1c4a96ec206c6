package com.dalsaria.update.bean;

/**
 * The update server's answer: the newer apk with its mirrors, md5 and length, or no apk_url when
 * the version sent is the newest; the market block offers the same through the market app.
 */
public class UpdateInfo {
    public String appid;
    public String apk_url;
    public String reurl;
    public String reurl2;
    public String md5v;
    public int content_length;
    /**
     * The same update offered through the market app. Gson leaves this null when the answer has no
     * such block.
     */
    public DangbeimarketBean dangbeimarket;

    public static class DangbeimarketBean {
        public String appid;
        public String dbsc_downurl;
        public String reurl;
        public String reurl2;
        public String md5v;
        public int content_length;
    }
}
