/*
 * Serializable event that pairs a download entry with a type string naming the download stage.
 * PhrikeApkEventListener posts these on the RxBus2 bus so subscribers can react.
 */
package com.dalsaria.flames.provider.bll.application.configuration.phrike;

import com.dalsaria.flames.phrike.entity.DownloadEntry;

import java.io.Serializable;

public class PhrikeApkDownloadEvent implements Serializable {
    private DownloadEntry downloadEntry;
    private final String type;

    public PhrikeApkDownloadEvent(String type, DownloadEntry downloadEntry) {
        this.type = type;
        this.downloadEntry = downloadEntry;
    }

    public DownloadEntry getApkEntity() {
        return downloadEntry;
    }

    public String getType() {
        return type;
    }
}
