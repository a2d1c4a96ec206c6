/*
 * Sends statistics to the server as POST requests built from a parameter map, subscribing on the
 * io scheduler and delivering results on a new thread. Both methods pass the map to initGetParams
 * with the application and channel before posting.
 */
package com.dalsaria.flames.provider.bll.interactor.impl;

import com.dalsaria.flames.provider.bll.application.ProviderApplication;
import com.dalsaria.flames.provider.bll.interactor.contract.StatisticsInteractor;
import com.dalsaria.flames.provider.dal.net.http.entity.BaseResponse;
import com.dalsaria.flames.provider.http.UrlConnectionManager;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class StatisticsInteractorImpl implements StatisticsInteractor {

    @Override
    public Observable<BaseResponse> statisticsMessageInfo(String messageId, String messageType, String appId, String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("msgid", messageId);
        map.put("msgtype", messageType);
        map.put("appid", appId);
        map.put("type", type);
        // The device id from ProviderApplication is sent next to the message fields under the key
        // dbid.
        map.put("dbid", ProviderApplication.getInstance().getDeviceEid());

        UrlConnectionManager.initGetParams(ProviderApplication.getInstance().getApplication(),
                ProviderApplication.getInstance().getChannel(),
                map);

        return UrlConnectionManager.createPost("http://stats.example/mdata/msgtj", map, BaseResponse.class)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread());
    }

    @Override
    public Observable<BaseResponse> statisticsDownInfo(Map<String, String> map) {
        // A null map becomes an empty one so initGetParams and the post still receive a map; a
        // caller's map is passed on as the same object, not copied.
        if (map == null) {
            map = new HashMap<>();
        }
        UrlConnectionManager.initGetParams(ProviderApplication.getInstance().getApplication(),
                ProviderApplication.getInstance().getChannel(),
                map);

        return UrlConnectionManager.createPost("http://stats.example/mdata/errtj", map, BaseResponse.class)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread());
    }
}
