/*
 * Turns an app message's download fields into an AppDownloadComb, then acts on it as one press of
 * a download button would. requestFormatDownloadComb reuses the DownloadManager entry stored under
 * the app ID, or builds a new one. autoNetAppOperate then uses the app status to choose between
 * driving the download and launching the app. autoOperateDownloadTask uses the entry's own status
 * to decide which DownloadManager call to make.
 */
package com.dalsaria.flames.provider.bll.interactor.impl;

import android.content.Context;

import com.dalsaria.flames.phrike.core.DownloadManager;
import com.dalsaria.flames.phrike.entity.DownloadEntry;
import com.dalsaria.flames.provider.bll.interactor.comb.appcomb.AppDownloadComb;
import com.dalsaria.flames.provider.bll.interactor.contract.AppInteractor;
import com.dalsaria.flames.provider.dal.util.AppUtil;
import com.dalsaria.flames.ui.util.AndroidUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.io.File;

public class AppInteractorImpl implements AppInteractor {

    @Override
    public AppDownloadComb requestFormatDownloadComb(Integer appID,
                                                     String downloadUrl,
                                                     String downloadUrl2,
                                                     String downloadUrl3,
                                                     Long size,
                                                     String md5,
                                                     String packageName,
                                                     Integer versionCode) throws Exception {
        AppDownloadComb appDownloadComb = new AppDownloadComb(packageName, versionCode);

        // Looking the entry up by the app ID as a string keeps an existing entry with its progress
        // and status instead of restarting the download; the new entry below uses the same string
        // as its key.
        DownloadEntry downloadEntity = DownloadManager.getInstance().queryDownloadEntry(appID + "");
        if (downloadEntity != null) {
            appDownloadComb.setAppEntity(downloadEntity);
        } else {
            // DownloadEntry takes the size as an int, so the Long is narrowed here.
            int entrySize = size.intValue();
            String appVersion = versionCode + "";

            // The three empty strings fill constructor slots this method has no values for; the
            // version code is stored as text.
            DownloadEntry appEntity = new DownloadEntry("" + appID,
                    downloadUrl, packageName, md5,
                    entrySize,
                    downloadUrl2,
                    downloadUrl3,
                    "",
                    "",
                    "",
                    appVersion);
            appDownloadComb.setAppEntity(appEntity);
        }

        return appDownloadComb;
    }

    @Override
    public Observable<AppDownloadComb> autoNetAppOperateObservable(final Context context, AppDownloadComb appDownloadComb) {
        // The action runs inside doOnNext, so nothing happens until subscription, and it runs on
        // the subscriber's thread because no scheduler is set; the same comb is emitted
        // afterwards.
        return Observable.just(appDownloadComb)
                .doOnNext(new Consumer<AppDownloadComb>() {
                    @Override
                    public void accept(AppDownloadComb appDownloadComb) throws Exception {
                        autoNetAppOperate(context, appDownloadComb);
                    }
                });
    }

    public AppDownloadComb autoNetAppOperate(Context context, AppDownloadComb appDownloadComb) throws Exception {

        // Apps that are not installed or need an update go to the download handling, installed
        // apps are launched by package name, and any other status does nothing.
        switch (appDownloadComb.appStatus) {
            case notInstalled:
            case update:
                autoOperateDownloadTask(context, appDownloadComb);
                break;
            case installed:
                run(context, appDownloadComb.getPackageName());
                break;
            default:
                break;
        }
        return appDownloadComb;
    }

    private AppDownloadComb autoOperateDownloadTask(final Context context, AppDownloadComb appDownloadComb) throws Exception {
        final DownloadEntry appEntity = appDownloadComb.getAppEntity();

        // With no entry there is nothing to drive, so the comb is returned as is.
        if (appEntity == null) {
            return appDownloadComb;
        }

        // Each call acts as one button press: idle starts, waiting, downloading and resumed pause,
        // paused resumes, and completed installs from filePath; a status not listed is left alone.
        switch (appEntity.status) {
            case idle:                   //刚刚开始下载, 跟无下载一样
                DownloadManager.getInstance().add(appEntity);
                break;
            case waiting:
            case downloading:            //下载中, 点击下载会暂停
                DownloadManager.getInstance().pause(appEntity);
                break;
            case paused:                 //暂停中,点击下载会继续下载
                DownloadManager.getInstance().resume(appEntity);
                break;
            case completed:              //下载完成, 点击下载会安装
                AndroidUtil.install(context, new File(appEntity.filePath), appEntity.packName, true);
                break;
            case resumed:                //继续下载
                DownloadManager.getInstance().pause(appEntity);
                break;
        }
        return appDownloadComb;
    }

    public void run(Context context, String packName) {
        AppUtil.runApp(context, packName);
    }
}
