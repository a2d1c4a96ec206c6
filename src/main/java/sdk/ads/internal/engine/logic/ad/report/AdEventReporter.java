/*
 * Sends click and jump reports to the ad server as POST requests with caching and async flags set,
 * carrying the ad id and uuid. A click response flagged suspicious deletes the local database
 * file, and each successful click response removes its stored transmit request. That removal falls
 * back to clearing the whole table, then deleting the database file, when deletes throw.
 */
package sdk.ads.internal.engine.logic.ad.report;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONObject;

import app.net.config.ApiEndpoints;
import app.net.config.request.HttpRequest2;
import app.net.config.request.RequestCreator;
import app.net.config.request.ResponseCallback;
import ad.http.response.HttpBaseResponse;
import ad.http.response.SuspiciousResponse;
import adsdk.internal.core.data.local.db.dao.ClearableDao;
import ad.table.CacheRegistry;
import app.ads.cursor.CursorMapper;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.TransmitRequest;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.instanceof_.dispatch.Dispatchers;

public class AdEventReporter implements ResultCallback<TransmitRequest> {
    public static final String TAG = "synchronized";
    public RequestCreator requestCreator;
    public ClearableDao transmitRequestDao;

    public AdEventReporter() {
        requestCreator = new RequestCreator();
        transmitRequestDao = CacheRegistry.getInstance().getTransmitRequestTable();
    }

    public void reportClick(final TransmitRequest request) throws Throwable {
        HttpRequest2 doClickRequest = requestCreator.newRequestWithExecutor(
                ApiEndpoints.getDoClickUrl(),
                new SuspiciousResponse(),
                Dispatchers.DIRECT);
        doClickRequest.setCacheEnabled(true);
        doClickRequest.setAsyncEnabled(true);
        doClickRequest.addParameter("adid", request.getAdId());
        doClickRequest.addParameter("uuid", request.getUuid());
        doClickRequest.post();
        // The executor is set to direct again after post(), matching the dispatcher given when the
        // request was created; send() comes last, after method, executor and listener are set.
        doClickRequest.setExecutor(Dispatchers.DIRECT);
        doClickRequest.setListener(new ResponseCallback<SuspiciousResponse>() {
            @Override
            public void onSuccess(@NonNull SuspiciousResponse data) throws Throwable {
                // A missing flag counts as not suspicious because of the false default, and the
                // stored request is deleted in both cases.
                boolean suspicious = data.booleanValueOr(false);
                if (suspicious) {
                    CursorMapper.deleteDatabaseFile("when suspicious!");
                }
                deleteRequest(request);
            }

            @Override
            public void onFailure(int errorCode, String msg, @Nullable Throwable tr) throws Throwable {
            }
        });
        doClickRequest.send();
    }

    /**
     * Reports how the user left an ad; the response body is not parsed and no result is handed
     * back to the caller.
     */
    public void reportJump(long advertisementId, String uuid, int jumpType) {
        HttpRequest2 jumpRequest = requestCreator.newRequest(ApiEndpoints.getAppJumpUrl(),
                new HttpBaseResponse() {
                    @Override
                    public void parseJson(JSONObject jsonObject) throws Throwable {
                        // 跳转上报不解析响应内容
                    }
                });
        jumpRequest.setCacheEnabled(true);
        jumpRequest.setAsyncEnabled(true);
        jumpRequest.addParameter("adid", advertisementId);
        jumpRequest.addParameter("uuid", uuid);
        jumpRequest.addParameter("jumptype", jumpType);
        jumpRequest.post();
        jumpRequest.send();
    }

    /**
     * Deletes one stored request; if that throws, clears every row, and if that throws too,
     * deletes the database file. Returns rows removed, or 0 when both deletes fail.
     */
    private int deleteRequest(@NonNull TransmitRequest request) throws Throwable {
        int effectedRows = 0;
        try {
            effectedRows = transmitRequestDao.deleteOne(request);
        } catch (Throwable e) {
            try {
                effectedRows = transmitRequestDao.deleteWhere(null, null);
            } catch (Throwable ex) {
                CursorMapper.deleteDatabaseFile("Delete transmit request cache and clear transmit request cache failed!");
            }
        }
        return effectedRows;
    }
}
