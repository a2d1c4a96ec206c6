package com.dalsaria.flames.ui.base.statistics;

import com.dalsaria.flames.phrike.db.DBController;
import com.dalsaria.flames.phrike.entity.DownloadEntry;
import com.dalsaria.flames.provider.bll.interactor.contract.StatisticsInteractor;
import com.dalsaria.flames.provider.bll.interactor.impl.StatisticsInteractorImpl;
import com.dalsaria.flames.provider.dal.net.http.entity.BaseResponse;
import com.dalsaria.flames.provider.dal.net.http.entity.message.MessageData;
import com.dalsaria.flames.provider.support.bridge.compat.RxCompatObserver;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends download progress and message shows and clicks to the statistics server, in the
 * background; a failed report is only logged.
 */
public class StatisticsTools {
    private static final StatisticsTools instance = new StatisticsTools();
    private final StatisticsInteractor interactor = new StatisticsInteractorImpl();

    public static StatisticsTools getInstance() {
        return instance;
    }

    public void reportProgressLog(DownloadEntry entry, String message, String error, StatisticsType type) {
        // the downloader is shared: only a shown message's app (extraInfo is its id) is reported
        if (entry == null || !DBController.getInstance().hasMessageHistory(entry.extraInfo)) {
            return;
        }
        // The keys are the names the server reads; message and error may be null in the map.
        Map<String, String> map = new HashMap<>();
        map.put("appid", entry.id);
        map.put("packname", entry.packName);
        map.put("url", entry.url1);
        map.put("progress", String.valueOf(entry.progress));
        map.put("msgid", entry.extraInfo);
        // The same codes are used for message reports, so the endpoint tells download and message
        // reports apart.
        map.put("type", type.value);
        map.put("msg", message);
        map.put("err", error);
        send(interactor.statisticsDownInfo(map));
    }

    public void reportMessageLog(MessageData messageData, StatisticsType type) {
        send(interactor.statisticsMessageInfo(messageData.getOpenid(), messageData.getType(),
                messageData.getAppid(""), type.value));
    }

    /**
     * No scheduler is set here, so the report runs wherever the interactor's observable runs;
     * errors go only to the log.
     */
    private void send(Observable<BaseResponse> report) {
        // The disposable is not kept, so a sent report cannot be cancelled and outlives its
        // caller.
        report.subscribe(new RxCompatObserver<BaseResponse>() {
            @Override
            public void onSubscribeCompat(Disposable d) {
            }

            @Override
            public void onNextCompat(BaseResponse response) {
            }
        });
    }
}
