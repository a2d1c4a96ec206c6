/*
 * Serializable ad record holding the media URL, MD5 values, file length, type, converted and m3u8
 * URLs, and a close time. Its uuid is generated by CursorMapper for each new instance. Fields are
 * public and also reachable through getters and setters, and toString prints every field except
 * fileMd5.
 */
package synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model;

import app.ads.cursor.CursorMapper;

import java.io.Serializable;

public class AdContent implements Serializable {
    /**
     * Each new instance gets a freshly generated value unless setUuid later replaces it.
     */
    public String uuid = CursorMapper.generateUuid();

    public Long adId;

    public String adMediaUrl;

    public String md5;

    public Integer fileLength;

    public Integer adType;

    public String convertUrl;

    public String convertMd5;

    public String m3u8Url;

    public Long closeTime;

    public String fileMd5;

    public String getMd5() {
        return md5;
    }

    public String getM3u8Url() {
        return m3u8Url;
    }



    public Integer getAdType() {
        return adType;
    }

    public String getAdMediaUrl() {
        return adMediaUrl;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getUuid() {
        return uuid;
    }

    public String getConvertMd5() {
        return convertMd5;
    }

    public Long getAdId() {
        return adId;
    }

    /**
     * fileLength is printed in quotes although it is an Integer, and fileMd5 is not printed at
     * all.
     */
    @Override
    public String toString() {
        return "AdContent{" +
                "uuid=" + uuid +
                ", adId=" + adId +
                ", adMediaUrl='" + adMediaUrl + '\'' +
                ", md5='" + md5 + '\'' +
                ", fileLength='" + fileLength + '\'' +
                ", adType=" + adType +
                ", converurl=" + convertUrl +
                ", convermd5=" + convertMd5 +
                ", m3u8url=" + m3u8Url +
                ", closetime=" + closeTime +
                '}';
    }

    /**
     * Unboxes to a primitive long, so a null closeTime throws NullPointerException here.
     */
    public long getCloseTime() {
        return closeTime;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setConvertUrl(String convertUrl) {
        this.convertUrl = convertUrl;
    }

    public void setConvertMd5(String convertMd5) {
        this.convertMd5 = convertMd5;
    }

    public String getConvertUrl() {
        return convertUrl;
    }

    public void setM3u8Url(String m3u8Url) {
        this.m3u8Url = m3u8Url;
    }

    public void setAdId(Long adId) {
        this.adId = adId;
    }

    /**
     * A null length maps to -1, so callers always receive a number and can treat -1 as unknown.
     */
    public Integer getFileLength() {
        return fileLength == null ? -1 : fileLength;
    }

    public void setCloseTime(Long closetime) {
        this.closeTime = closetime;
    }

    public void setAdMediaUrl(String adMediaUrl) {
        this.adMediaUrl = adMediaUrl;
    }

    public void setFileLength(Integer fileLength) {
        this.fileLength = fileLength;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public void setAdType(Integer adType) {
        this.adType = adType;
    }

    /**
     * Does nothing with memo.
     */
    public void ignore(String memo){}
}
