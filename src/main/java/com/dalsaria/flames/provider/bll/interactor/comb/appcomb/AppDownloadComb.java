/*
 * Tracks one app's install state and its download entry, and folds them into a single
 * EmAppStatusType for display. The install state is fixed at construction from AppStatusUtil.
 * Every change to the entry or to the installing or waiting flags reruns callAppStatusChanged,
 * which first honours the install-side flags and otherwise maps the entry's download status.
 * getAppStatusStr then yields either the status label or, while downloading, the formatted
 * progress text.
 */
package com.dalsaria.flames.provider.bll.interactor.comb.appcomb;

import com.dalsaria.flames.phrike.entity.DownloadEntry;
import com.dalsaria.flames.provider.dal.util.AppStatusUtil;

import java.io.Serializable;

public class AppDownloadComb implements Serializable {

    /**
     * Only the constructor sets this in this class; because it is public, outside code can change
     * it, but no recompute follows.
     */
    public AppStatus appStatus = AppStatus.unknown;
    private String packageName;
    DownloadEntry appEntity;

    public AppDownloadComb(String packageName, int versionCode) {
        // Field initializers have already run here, so the recompute below starts from IDEL and
        // keeps it when the status is unknown, since the switch has no unknown case.
        appStatus = AppStatusUtil.getAppStatus(packageName, versionCode);
        this.packageName = packageName;
        callAppStatusChanged();
    }

    public DownloadEntry getAppEntity() {
        return appEntity;
    }

    public void setAppEntity(DownloadEntry appEntity) {
        this.appEntity = appEntity;
        callAppStatusChanged();
    }

    boolean isInstalling;
    private boolean isInstallWaiting;
    boolean isUninstalling;


    public void setInstalling(boolean installing) {
        isInstalling = installing;
        callAppStatusChanged();
    }

    public void setInstallWaiting(boolean installWaiting) {
        isInstallWaiting = installWaiting;
        callAppStatusChanged();
    }

    /**
     * Sets the status directly without recomputing; the next flag or entry change overwrites it.
     */
    public void setEmAppStatusType(EmAppStatusType emAppStatusType) {
        this.emAppStatusType = emAppStatusType;
    }

    /**
     * The progress text is kept by this comb and shown while it is downloading.
     */
    public void setEmAppStatusType(EmAppStatusType emAppStatusType, String downloadProgressTxt) {
        this.emAppStatusType = emAppStatusType;
        this.downloadProgressTxt = downloadProgressTxt;

    }

    private String downloadProgressTxt;

    public String getAppStatusStr() {
        return emAppStatusType == EmAppStatusType.DOWNLOAD_DOWNLOADING ? downloadProgressTxt : emAppStatusType.text;
    }

    EmAppStatusType emAppStatusType = EmAppStatusType.IDEL;


    public EmAppStatusType getEmAppStatusType() {
        return emAppStatusType;
    }

    private void callAppStatusChanged() {
        // Priority for each state: installed shows uninstalling or run and ignores the entry.
        // Update checks installing, then install waiting, then uninstalling, before looking at the
        // entry. notInstalled ignores the uninstalling flag. Unknown matches no case and leaves
        // the previous status.
        switch (appStatus) {
            case installed:
                if (isUninstalling) {
                    setEmAppStatusType(EmAppStatusType.UNINSTALLING);
                } else {
                    setEmAppStatusType(EmAppStatusType.INSTALLED_RUN);
                }
                break;
            case update:
                if (isInstalling) {
                    setEmAppStatusType(EmAppStatusType.INSTALLING);
                } else if (isInstallWaiting) {
                    setEmAppStatusType(EmAppStatusType.INSTALL_WAITING);
                } else if (isUninstalling) {
                    setEmAppStatusType(EmAppStatusType.UNINSTALLING);
                } else {
                    // No flag is set, so the download entry decides; with a null entry the
                    // previous status stays.
                    callAppDownloadStatus(appEntity);
                }
                break;
            case notInstalled:
                if (isInstalling) {
                    setEmAppStatusType(EmAppStatusType.INSTALLING);
                } else if (isInstallWaiting) {
                    setEmAppStatusType(EmAppStatusType.INSTALL_WAITING);
                } else {
                    callAppDownloadStatus(appEntity);
                }
                break;
        }
    }


    private void callAppDownloadStatus(DownloadEntry appEntity) {
        if (appEntity == null) {
            return;
        }
        switch (appEntity.status) {
            case start:
                setEmAppStatusType(EmAppStatusType.DOWNLOAD_START);
                break;
            case idle:
                // The same idle entry status yields INSTALLED_UPDATE when the install state is
                // update and DOWNLOAD_IDEL otherwise.
                if (appStatus == AppStatus.update) {
                    setEmAppStatusType(EmAppStatusType.INSTALLED_UPDATE);
                } else {
                    setEmAppStatusType(EmAppStatusType.DOWNLOAD_IDEL);
                }
                break;
            case waiting:
                setEmAppStatusType(EmAppStatusType.DOWNLOAD_WAITING);
                break;
            case downloading:
                // Progress is formatted with two decimals, with a literal percent sign passed as
                // the %s argument; for example, progress 37.456 gives 37.46%.
                setEmAppStatusType(EmAppStatusType.DOWNLOAD_DOWNLOADING, String.format(downloadProgressFormat(), appEntity.progress, "%"));
                break;
            case pauseding:
                setEmAppStatusType(EmAppStatusType.DOWNLOAD_PAUSING);
                break;
            case paused:
                setEmAppStatusType(EmAppStatusType.DOWNLOAD_PAUSED);
                break;
            case connecting:
                setEmAppStatusType(EmAppStatusType.DOWNLOAD_CONNECTING);
                break;
            case resumed:
                setEmAppStatusType(EmAppStatusType.DOWNLOAD_RESUMED);
                break;
            case completed:
                setEmAppStatusType(EmAppStatusType.DOWNLOAD_COMPLETED);
                break;
            case cancelled:
                setEmAppStatusType(EmAppStatusType.DOWNLOAD_CANCELLED);
                break;
            case error:
                setEmAppStatusType(EmAppStatusType.DOWNLOAD_ERROR);
                break;
            default:
                setEmAppStatusType(EmAppStatusType.UNKNOW);
                break;

        }


    }


    /**
     * This method is public and non-final, so a subclass may return another pattern, but that
     * pattern must still accept a floating value followed by a string.
     */
    public String downloadProgressFormat() {
        return "%.2f%s";
    }


    public int getDownloadProgress() {
        // The cast truncates, so 37.9 becomes 37; with no entry the result is 0.
        return appEntity == null ? 0 : (int) appEntity.progress;
    }

    public enum AppStatus {
        notInstalled, update, installed, unknown
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public String toString() {
        return "AppDownloadComb{" +
                "appEntity=" + appEntity +
                ", emAppStatusType=" + emAppStatusType +
                '}';
    }
}
