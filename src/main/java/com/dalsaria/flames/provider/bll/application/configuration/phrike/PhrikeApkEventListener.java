/*
 * Receives download lifecycle callbacks and rebroadcasts the start, update and complete stages on
 * the RxBus2 bus as PhrikeApkDownloadEvent objects typed event_type_start, event_type_update and
 * event_type_complete. It also reports start, success and every failure kind to StatisticsTools.
 * Connect and trace callbacks do nothing. Subscribers can tell the stages apart only by the type
 * string, so the three literals must match whatever they filter on.
 */
package com.dalsaria.flames.provider.bll.application.configuration.phrike;

import com.dalsaria.flames.phrike.contract.PhrikeListener;
import com.dalsaria.flames.phrike.entity.DownloadEntry;
import com.dalsaria.flames.phrike.entity.DownloadStatus;
import com.dalsaria.flames.provider.dal.util.LogUtils;
import com.dalsaria.flames.provider.dal.util.TextUtil;
import com.dalsaria.flames.provider.support.rxbus.RxBus2;
import com.dalsaria.flames.ui.base.statistics.StatisticsTools;
import com.dalsaria.flames.ui.base.statistics.StatisticsType;

import java.io.IOException;

/**
 * des: Apk Download Status RxBus
 */

public class PhrikeApkEventListener implements PhrikeListener {
    private static final String TAG = "PhrikeApkEventListener";

    @Override
    public void onPhrikeStart(DownloadEntry entity) {

        if (entity == null) {
            return;
        }
        RxBus2.get().post(new PhrikeApkDownloadEvent("event_type_start", entity));

        // A start report is skipped when progress is already at or above 1.0; for example, an
        // entry at 42.0 still posts the start event but logs no down start.
        if (entity.progress < 1.0) {
            StatisticsTools.getInstance().reportProgressLog(entity, "down start", "", StatisticsType.DOWN_START);
        }
    }

    @Override
    public void onPhrikeConnect(DownloadEntry task) {

    }

    @Override
    public void onPhrikeTrace(DownloadEntry entity, String status) {

    }

    @Override
    public void onPhrikeComplete(DownloadEntry taskEntity) {
        LogUtils.d(TAG, "onPhrikeComplete = " + taskEntity.toString());
        // Completion is broadcast only when the entry has a file path; a completion with an empty
        // path is logged and then dropped.
        if (!TextUtil.isEmpty(taskEntity.filePath)) {
            RxBus2.get().post(new PhrikeApkDownloadEvent("event_type_complete", taskEntity));
        }
    }

    @Override
    public void onPhrikeError(DownloadEntry task) {
        StatisticsTools.getInstance().reportProgressLog(task, "onPhrikeError", "onPhrikeError", StatisticsType.DOWN_ERROR);
    }

    @Override
    public void onPhrikeUpdate(DownloadEntry taskEntity) {
        LogUtils.d(TAG, "onPhrikeUpdate = " + taskEntity);
        if (taskEntity == null) {
            return;
        }
        RxBus2.get().post(new PhrikeApkDownloadEvent("event_type_update", taskEntity));
        // Success is reported from the update callback, not from onPhrikeComplete, and only once
        // the status has reached completed; the update event is posted either way.
        if(taskEntity.status == DownloadStatus.completed){
            StatisticsTools.getInstance().reportProgressLog(taskEntity, "down succeed", "", StatisticsType.DOWN_SUCCEED);
        }
    }

    @Override
    public void onPhrikeNoSpace(DownloadEntry task) {
        StatisticsTools.getInstance().reportProgressLog(task, "down error no space", "down error no space", StatisticsType.DOWN_ERROR);
    }

    @Override
    public void onPhrikeIOException(DownloadEntry task, IOException e) {
        // The exception message fills both report fields.
        StatisticsTools.getInstance().reportProgressLog(task, e.getMessage(), e.getMessage(), StatisticsType.DOWN_ERROR);
    }

    @Override
    public void onPhrikeException(DownloadEntry task, Exception e) {
        StatisticsTools.getInstance().reportProgressLog(task, e.getMessage(), e.getMessage(), StatisticsType.DOWN_ERROR);
    }
}
