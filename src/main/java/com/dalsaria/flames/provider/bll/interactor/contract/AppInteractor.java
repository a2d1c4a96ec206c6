package com.dalsaria.flames.provider.bll.interactor.contract;

import android.content.Context;

import com.dalsaria.flames.provider.bll.interactor.comb.appcomb.AppDownloadComb;

import io.reactivex.Observable;

public interface AppInteractor {
    AppDownloadComb requestFormatDownloadComb(Integer appID,
                                              String name,
                                              String icon,
                                              String version,
                                              Long size,
                                              String downloadUrl0,
                                              String downloadUrl1,
                                              Integer versionCode) throws Exception;

    Observable<AppDownloadComb> autoNetAppOperateObservable(Context context, AppDownloadComb appDownloadComb);
}
