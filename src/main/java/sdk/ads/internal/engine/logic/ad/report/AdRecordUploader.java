/*
 * Uploads a batch of stored ad display records as one JSON array to a result URL taken from the
 * first record, signed with that record's ad key encrypted under the ad validate key. On success
 * it deletes the uploaded rows and the placements whose ids the server returns, then requests
 * fresh ads for the batch's position. On failure it counts the failure and still requests ads. An
 * optional UploadCallback hears each outcome first.
 */
package sdk.ads.internal.engine.logic.ad.report;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.net.config.ApiEndpoints;
import sdk.ads.internal.engine.data.net.http.helper.AdKeyHelper;
import app.net.config.request.HttpRequest2;
import app.net.config.request.RequestCreator;
import app.net.config.request.ResponseCallback;
import ad.http.response.DeleteIdsResponse;
import adsdk.internal.core.data.local.db.dao.AdDao;
import adsdk.internal.core.data.local.db.dao.ClearableDao;
import ad.table.CacheRegistry;
import app.ads.cursor.CursorMapper;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.TransmitRequest;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.instanceof_.dispatch.Dispatchers;
import app.ad.preload.AdCacheManager;
import app.device.CollectionUtils;

public class AdRecordUploader implements CompletionListener<TransmitRequest> {
    public static final String TAG = "strictfp";
    public ClearableDao transmitRequestDao;
    public AdDao adDao;
    /**
     * Failures on this instance; once it reaches 2, uploadAdRecords builds the array and returns
     * without sending. Success does not reset it.
     */
    public int failureCount = 0;
    public UploadCallback listener;
    public RequestCreator requestCreator;


    public AdRecordUploader() {
        requestCreator = new RequestCreator();
        transmitRequestDao = CacheRegistry.getInstance().getTransmitRequestTable();
        adDao = CacheRegistry.getInstance().getAdPlacementCache();
    }

    /**
     * Deletes the batch; if that throws, clears every row, and if that also throws, deletes the
     * database file. Returns 0 when both deletes fail.
     */
    private int deleteUploaded(@NonNull List<TransmitRequest> records) throws Throwable {
        int effectedRows = 0;
        try {
            effectedRows = transmitRequestDao.deleteAll(records);
        } catch (Throwable e) {
            try {
                effectedRows = transmitRequestDao.deleteWhere(null, null);
            } catch (Throwable ex) {
                CursorMapper.deleteDatabaseFile("Delete transmit request cache and clear transmit request cache failed!");
            }
        }
        return effectedRows;
    }

    public void uploadAdRecords(@Nullable List<TransmitRequest> records) throws Throwable {
        // Lists that CollectionUtils judges empty return before any JSON or request is built.
        if (CollectionUtils.isEmpty(records)) return;

        JSONArray array = new JSONArray();
        // Each JSON key is the server field name.
        for (TransmitRequest record : records) {
            JSONObject object = new JSONObject();
            object.put("uuid", record.getUuid());
            object.put("adid", record.getAdId());
            object.put("displaytime", record.getDisplayTime());
            object.put("istriggered", record.getTriggered(0));
            object.put("duration", record.getDuration());
            object.put("adfrom", record.getAdFrom());
            object.put("dailyfreq", record.getDailyFreq());
            object.put("totalfreq", record.getTotalFreq());
            object.put("freqtype", record.getFreqType());
            object.put("adsign", record.getAdSign());

            array.put(object);
        }

        // The first record alone supplies the result URL, ad key and position, so the whole batch
        // goes to one URL and refreshes one position.
        TransmitRequest record = records.get(0);

        if (failureCount > 1) {
            return;
        }

        // Held in a final local so both callbacks can refresh ads for this position after the
        // request finishes.
        final Integer adPosition = record.getAdPosition();
        HttpRequest2 uploadRequest = requestCreator.newRequestWithExecutor(
                ApiEndpoints.buildTransmitResultUrl(record.getResultUrl()),
                new DeleteIdsResponse(),
                Dispatchers.DIRECT);
        uploadRequest.setAsyncEnabled(true);
        uploadRequest.setCacheEnabled(true);
        // advalidate is sent empty when the key is missing or encryption throws, since the helper
        // returns an empty string then.
        final String advalidate = AdKeyHelper.encryptWithAdValidate(record.getAdKey());
        uploadRequest.addParameter("advalidate", advalidate);
        uploadRequest.addArrayParameter("adids", array);
        uploadRequest.post();
        uploadRequest.setExecutor(Dispatchers.DIRECT);
        uploadRequest.setListener(new ResponseCallback<DeleteIdsResponse>() {
            @Override
            public void onSuccess(@NonNull DeleteIdsResponse data) throws Throwable {
                // The listener hears success before the body is checked, so it fires even when the
                // response is flagged suspicious.
                if (listener != null) {
                    listener.onSuccess();
                }
                // Errors from deleting rows or refreshing ads are printed and not rethrown.
                try {
                    boolean suspicious = data.booleanValueOr(false);
                    if (suspicious) {
                        CursorMapper.deleteDatabaseFile("when suspicious!");
                    } else {
                        data.getMsg();
                        deleteUploaded(records);
                        // Uploaded rows go first, then the ad ids named by the server leave the
                        // placement cache, and only then is the position refreshed.
                        adDao.deleteByIds(data.getDeleteIds());
                        new AdCacheManager().requestAdvertisement(adPosition);
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, @Nullable Throwable tr) throws Throwable {
                if (listener != null) {
                    listener.onFailure();
                }
                // With this count, the second failed upload makes later calls on this instance
                // return before sending.
                failureCount++;
                new AdCacheManager().requestAdvertisement(adPosition);
            }
        });
        uploadRequest.send();
    }

    public void setListener(UploadCallback listener) {
        this.listener = listener;
    }

    public interface UploadCallback {
        void onSuccess();

        void onFailure();
    }
}
