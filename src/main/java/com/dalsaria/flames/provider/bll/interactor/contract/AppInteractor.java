/*
 * Contract for app messages: one method turns a message's download fields into an AppDownloadComb,
 * the other acts on that comb by downloading, pausing, resuming, installing or launching the app.
 */
package com.dalsaria.flames.provider.bll.interactor.contract;

import android.content.Context;

import com.dalsaria.flames.provider.bll.interactor.comb.appcomb.AppDownloadComb;

import io.reactivex.Observable;

public interface AppInteractor {
    /**
     * Builds the comb from the message fields and may throw the checked Exception, which callers
     * must handle.
     */
    AppDownloadComb requestFormatDownloadComb(Integer appID,
                                              String downloadUrl,
                                              String downloadUrl2,
                                              String downloadUrl3,
                                              Long size,
                                              String md5,
                                              String packageName,
                                              Integer versionCode) throws Exception;

    Observable<AppDownloadComb> autoNetAppOperateObservable(Context context, AppDownloadComb appDownloadComb);
}
