/*
 * Contract for reporting message events and download data to a statistics service, with each call
 * returning the server's BaseResponse as an Observable.
 */
package com.dalsaria.flames.provider.bll.interactor.contract;

import com.dalsaria.flames.provider.dal.net.http.entity.BaseResponse;

import io.reactivex.Observable;

import java.util.Map;

public interface StatisticsInteractor {
    Observable<BaseResponse> statisticsMessageInfo(String messageId, String messageType, String appId, String type);

    Observable<BaseResponse> statisticsDownInfo(Map<String, String> map);
}
