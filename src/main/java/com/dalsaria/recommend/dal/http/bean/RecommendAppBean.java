/*
 * Holds a recommendation response parsed with Gson: a display flag and a list of app entries. Each
 * entry carries ids, artwork, download locations and a size, plus an install flag that
 * RecommendAppView sets locally when the package-added broadcast reports that app.
 */
package com.dalsaria.recommend.dal.http.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecommendAppBean {


    private int isdisplay;
    private List<ApplistBean> applist;

    public int getIsdisplay() {
        return isdisplay;
    }

    public List<ApplistBean> getApplist() {
        return applist;
    }

    /**
     * Non-static inner class, so each entry keeps a reference to its enclosing RecommendAppBean.
     */
    public class ApplistBean {

        private String appid;
        private String title;
        private String appico;
        private String packname;
        private String url;
        private String md5v;
        private String banben;
        private String appcode;
        /**
         * The three annotated fields map snake_case JSON keys onto these names; the other fields
         * use their own names as keys.
         */
        @SerializedName("download_reurl")
        private String downloadReUrl;
        @SerializedName("download_reurl2")
        private String downloadReUrl2;
        /**
         * Boxed Integer, so a missing content_length stays null rather than becoming 0.
         */
        @SerializedName("content_length")
        private Integer contentLength;
        /**
         * RecommendAppView.installSuccess sets this to true when an installed package matches
         * packname, then redraws that item.
         */
        private boolean isInstall;


        public String getAppid() {
            return appid;
        }

        public String getTitle() {
            return title;
        }

        public String getAppico() {
            return appico;
        }

        public String getPackname() {
            return packname;
        }

        public String getMd5v() {
            return md5v;
        }

        public String getBanben() {
            return banben;
        }

        public String getAppcode() {
            return appcode;
        }

        public String getUrl() {
            return url;
        }

        public boolean isInstall() {
            return isInstall;
        }

        public void setInstall(boolean install) {
            isInstall = install;
        }

        public Integer getContentLength() {
            return contentLength;
        }

        public String getDownloadReUrl() {
            return downloadReUrl;
        }

        public String getDownloadReUrl2() {
            return downloadReUrl2;
        }
    }
}
