/*
 * Keeps a local database of ad placements, ads, contents, monitors and frequency rules in step
 * with the server, and serves one ad per position request. requestAd gathers candidate placements,
 * either from the static splash list filled by preloadAds or from the database on the poster
 * thread with a one-second fallback. validateAds lets only the first answer per request through
 * and asks the real-time endpoint which candidate to show. When that fails, requestAdvertisement
 * fetches fresh configuration, stores it and downloads its files for later requests. onAdResult
 * turns a result into a report record and monitor URLs queued for upload.
 */
package app.ad.preload;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.provider.bll.entry.AdPosition;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import synchronized_.synchronized_.synchronized_.protected_.instanceof_.instanceof_.executor.SafeCallback;
import ad.database.AdPreferences;
import app.ads.cursor.CursorMapper;
import adsdk.internal.core.data.local.db.dao.KeyedDao;
import adsdk.internal.core.data.local.db.dao.ExpiringDao;
import adsdk.internal.core.data.local.db.dao.FlushableDao;
import adsdk.internal.core.data.local.db.dao.AdDao;
import adsdk.internal.core.data.local.db.dao.LongIdDao;
import adsdk.internal.core.data.local.db.dao.MetaEntityDao;
import ad.table.CacheRegistry;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdContent;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdPlacement;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.Advertisement;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AppInfo;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.FreqControl;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.MediaType;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.Monitor;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.MonitorCache;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.TransmitRequest;
import app.net.config.ApiEndpoints;
import sdk.ads.internal.engine.data.net.http.helper.UrlMacroReplacer;
import app.ad.queue.PackageAdQueue;
import app.ad.queue.TriggeredAdQueue;
import app.ad.queue.UntriggeredAdQueue;
import app.net.config.request.HttpRequest2;
import app.net.config.request.RequestCreator;
import app.net.config.request.ResponseCallback;
import ad.http.response.AdConfigParser;
import ad.http.response.AdConfigResponse;
import ad.http.response.PackageNameResponse;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.cache.VideoCache;
import app.net.error.ApiException;
import sdk.ads.internal.engine.logic.ad.base.ThreadPoster;
import sdk.ads.internal.engine.logic.ad.report.AdRecordUploader;
import app.device.CollectionUtils;
import app.device.Md5Hasher;
import app.ad.sdk.device.callback.Callback;
import app.net.model.Response;
import com.adsdk.core.util.net.http.HttpDownloader;
import com.adsdk.core.util.net.image.AdImageLoader;

/**
 * 功能：
 * 负责更新缓存的广告数据
 * 请求验证可用的广告
 * 请求实时的广告
 */

public class AdCacheManager extends ThreadPoster implements AdRequestCallback {
    public static final String TAG = "instanceof";
    /**
     * Splash candidates shared by every instance; filled by preloadAds on a background thread,
     * read by requestAd for SPLASH instead of a database query, and set to null by clearCachedAds
     * or a failed preload.
     */
    public static List<AdPlacement> cachedAds;
    /**
     * Holds AdContent rows looked up by ad id; read to check splash video files and rewritten per
     * ad by requestAdvertisement.
     */
    public ExpiringDao pendingDao;
    /**
     * Holds Advertisement rows; their adFrom value picks preferred placements and their close_date
     * column drives expiry cleanup.
     */
    public FlushableDao positionDao;
    /**
     * Holds AdPlacement rows, queried by position and bulk-inserted on refresh.
     */
    public AdDao adRecordDao;
    /**
     * Holds Monitor rows, replaced per placement id on refresh and deleted by ad id once the ad's
     * close date has passed.
     */
    public LongIdDao adStore;
    /**
     * Holds FreqControl rows, saved per placement on refresh and removed by ad id on expiry.
     */
    public KeyedDao realTimeDao;
    public MetaEntityDao appInfoDao;
    /**
     * Fallback timer for a non-splash request; each requestAd cancels the previous one before it
     * may start a new one.
     */
    public Timer timer;
    public TimerTask timerTask;
    public RequestCreator requestCreator = new RequestCreator();
    /**
     * Time of the last real-time request sent by any instance; it starts at 0, so the first
     * request is never throttled.
     */
    public static long lastRequestTime;
    /**
     * Receives the splash placements loaded by preloadAds, or null when loading fails.
     */
    public interface AdsCallback {
        void onAdsLoaded(List<AdPlacement> adPlacements);
    }

    public static String getTag() {
        return TAG;
    }

    public static List getCachedAds() {
        return cachedAds;
    }

    public static KeyedDao getRealTimeDao(AdCacheManager adCacheManager) {
        return adCacheManager.realTimeDao;
    }

    public static LongIdDao getAdStore(AdCacheManager adCacheManager) {
        return adCacheManager.adStore;
    }

    public static MetaEntityDao getAppInfoDao(AdCacheManager adCacheManager) {
        return adCacheManager.appInfoDao;
    }

    /**
     * Routes to validateAds, so both the database callback and the timer fallback pass through the
     * same requesting guard.
     */
    public static void notifyAds(AdCacheManager adCacheManager, AdPosition adPosition, List<AdPlacement> adPlacements, SafeCallback<AdPlacement> adPlacementSafeCallback) {
        adCacheManager.validateAds(adPosition, adPlacements, adPlacementSafeCallback);
    }

    public static FlushableDao getPositionDao(AdCacheManager adCacheManager) {
        return adCacheManager.positionDao;
    }

    public static ExpiringDao getPendingDao(AdCacheManager adCacheManager) {
        return adCacheManager.pendingDao;
    }

    public static AdDao getAdRecordDao(AdCacheManager adCacheManager) {
        return adCacheManager.adRecordDao;
    }

    public static TimerTask getTimerTask(AdCacheManager adCacheManager) {
        return adCacheManager.timerTask;
    }

    public static Timer getTimer(AdCacheManager adCacheManager) {
        return adCacheManager.timer;
    }

    /**
     * After this, a SPLASH requestAd validates with null candidates until preloadAds fills the
     * list again.
     */
    public static void clearCachedAds() {
        cachedAds = null;
    }

    /**
     * Each DAO is taken from the CacheRegistry singleton once and reused for all later queries on
     * this instance.
     */
    public AdCacheManager() {
        pendingDao = CacheRegistry.getInstance().getAdContentCache();
        positionDao = CacheRegistry.getInstance().getAdvertisementCache();
        adRecordDao = CacheRegistry.getInstance().getAdPlacementCache();
        adStore = CacheRegistry.getInstance().getMonitorTable();
        realTimeDao = CacheRegistry.getInstance().getFreqControlCache();
        appInfoDao = CacheRegistry.getInstance().getAppIconCache();
    }
    /**
     * Runs on the poster thread and answers through callback, so the caller never blocks on the
     * database.
     */
    private void loadAdsFromDb(final AdPosition position, @NonNull final SafeCallback<List<AdPlacement>> callback) {
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    List<AdPlacement> readyAdPlacement = adRecordDao.queryByPosition(position);
                    List<AdPlacement> preferredPlacements = new ArrayList<>();
                    if (readyAdPlacement != null) {
                        // Only splash drops placements whose video is not yet on disk, so splash
                        // only offers videos that are already downloaded.
                        if (position == AdPosition.SPLASH) {
                            readyAdPlacement.removeAll(filterUncachedVideos(readyAdPlacement));
                        }
                        // 优先使用来源为 0 的广告
                        for (AdPlacement placement : readyAdPlacement) {
                            // Example: for placements A, B and C where only B's Advertisement has
                            // adFrom 0, the callback gets [B]; if none has adFrom 0, it gets all
                            // three.
                            Advertisement advertisement = positionDao.queryOne(null, "adid = ?", new String[]{String.valueOf(placement
                                    .getAdId())}, null);
                            if (advertisement != null && advertisement.getAdFrom() != null && advertisement.getAdFrom() == 0) {
                                preferredPlacements.add(placement);
                            }
                        }

                    }
                    // When the query returned null, preferredPlacements stays empty, so the
                    // callback receives null. The cleanup below runs after the callback, so it
                    // does not hold back the result.
                    callback.onSuccess(preferredPlacements.size() > 0 ? preferredPlacements : readyAdPlacement);
                    //清理数据
                    List<Advertisement> expiredAds = positionDao.queryList(null, "close_date < " + System.currentTimeMillis(), null, null);
                    for (Advertisement advertisement : expiredAds){
                        adStore.deleteByAdId(advertisement.getAdId());
                        realTimeDao.removeByKey(advertisement.getAdId());

                    }
                    positionDao.flush();
                } catch (Throwable e) {
                    getTag();
                    callback.onFailed(e);
                }

            }

            // Returns the placements to drop: those whose content is a video and whose VideoCache
            // file is missing or empty. Placements without a content row, and non-video ones, are
            // kept.
            private List<AdPlacement> filterUncachedVideos(List<AdPlacement> readyAdPlacement) throws Throwable {
                List<AdPlacement> unreadyAd = new ArrayList<>();
                for (AdPlacement placement : readyAdPlacement) {
                    AdContent adContent = pendingDao.queryOne(null, "adid = ?", new String[]{String.valueOf(placement.getAdId())}, null);
                    if (adContent == null) {
                        continue;
                    }
                    if (adContent.getAdType().intValue() == MediaType.VIDEO.getCode()) {
                        File videoFile = new File(VideoCache.getVideoPath(adContent.getMd5()));
                        if (!videoFile.exists()) {
                            unreadyAd.add(placement);
                            continue;
                        }
                        if (videoFile.length() == 0) {
                            unreadyAd.add(placement);
                            continue;
                        }
                    }
                }
                return unreadyAd;
            }
        });
    }

    /**
     * Per-instance guard: requestAd resets it, the first validateAds of a request sets it, and any
     * later validateAds returns at once. This lets only the first of the database answer and the
     * one-second fallback proceed.
     */
    public boolean requesting;

    @Override
    public void requestAd(final AdPosition position, @NonNull final SafeCallback<AdPlacement> callback) {
        // An earlier call's fallback is cancelled, so it can't answer in this call's place.
        if (timer != null) {
            timer.cancel();
        }
        requesting = false;
        // Splash uses the preloaded static list directly, with no database query and no timer.
        if (position == AdPosition.SPLASH) {
            validateAds(position, cachedAds, callback);
        } else {
            // A database failure still goes through validation, with null candidates.
            loadAdsFromDb(position  , new SafeCallback<List<AdPlacement>>() {
                @Override
                public void handleSuccess(List<AdPlacement> adPlacements) {
                    AdCacheManager.notifyAds(AdCacheManager.this, position, adPlacements, callback);
                }

                @Override
                public void handleFailure(Throwable t) {
                    AdCacheManager.notifyAds(AdCacheManager.this, position, null, callback);
                }
            });
            // If the database answer has not reached validateAds within 1000 ms, this task
            // validates with null candidates instead; if it already has, the requesting guard
            // makes this call return at once.
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    try {
                        AdCacheManager.notifyAds(AdCacheManager.this, position, null, callback);
                        // The task cancels and clears its own timer, so the next requestAd finds
                        // nothing to cancel.
                        if (timer != null) {
                            timer.cancel();
                        }
                        if (timerTask != null) {
                            timerTask.cancel();
                        }
                        timerTask = null;
                        timer = null;
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            };
            // A new Timer thread per non-splash request; schedule runs the task once after 1000
            // ms.
            timer = new Timer();
            timer.schedule(timerTask, 1000);
        }
    }

    /**
     * synchronized so the check and set of requesting cannot interleave between the poster thread,
     * the timer thread and a splash caller.
     */
    private synchronized void validateAds(final AdPosition position, List<AdPlacement> adPlacements, final SafeCallback<AdPlacement> callback) {
        if (requesting) {
            return;
        }
        requesting = true;

        requestValidatedAds(position, adPlacements, new SafeCallback<AdPlacement>() {
            @Override
            public void handleSuccess(@Nullable AdPlacement adPlacement) {
                getTag();
                callback.onSuccess(adPlacement);
            }

            @Override
            public void handleFailure(Throwable t) {
                getTag();
                // On failure, a background refresh of this position's configuration and materials
                // starts before the failure is passed on, so later requests find fresher
                // candidates.
                requestAdvertisement(position.getId());
                callback.onFailed(t);
            }
        });
    }

    private void requestValidatedAds(AdPosition position, List<AdPlacement> adPlacements, @NonNull final SafeCallback<AdPlacement>
            callback) {
        // 两次请求间隔不超过 100 毫秒时忽略本次请求
        if (System.currentTimeMillis() - lastRequestTime <= 100) {
            callback.onFailed(new ApiException("real time interface asked again within 100 ms"));
            return;
        }
        // The request carries the candidate ad ids joined with commas, the position id, and 1 or 0
        // for AdPreferences.isInternal, with 2 s connect and read timeouts. Example: placements
        // with ad ids 5 and 9 send adids "5,9".
        HttpRequest2<AdConfigParser> request = requestCreator.newRequest(ApiEndpoints.getLiveRevealUrl(), new AdConfigParser());
        request.setAsyncEnabled(position.getId() != AdPosition.SPLASH.getId() && position.getId() != AdPosition.AD_EXIT.getId());
        request.setCacheEnabled(true);
        request.setAsyncEnabled(false);
        request.setConnectTimeout(2000);
        request.setReadTimeout(2000);
        request.addParameter("adids", CollectionUtils.join(",", adPlacements, new Callback<AdPlacement, Long>() {
            @Override
            public Long call(AdPlacement input) {
                return input.getAdId();
            }
        }));
        request.addParameter("adposition", position.getId());
        request.addParameter("sqlposition", AdPreferences.isInternal() ? 1 : 0);
        request.post();
        request.setListener(new ResponseCallback<AdConfigParser>() {

            @Override
            public void onSuccess(@NonNull AdConfigParser response) throws Throwable {
                if (response.isSuccess()) {      //服务器返回成功
                    AdPlacement adPlacement = response.getAd();
                    if (adPlacement != null) {
                        callback.onSuccess(adPlacement);    //成功回调有广告
                    } else {                                //服务器成功无广告
                        callback.onFailed(new ApiException("real time interface does not return ads!"));
                    }
                } else {
                    callback.onFailed(new ApiException("real time interface return code = " + response.getCode()));
                }
            }

            @Override
            public void onFailure(int statusCode, String message, @Nullable Throwable t) throws Throwable {
                callback.onFailed(t);
            }
        });
        request.send();
        // Stamped after send, so the 100 ms window is measured from the end of the previous send
        // call.
        lastRequestTime = System.currentTimeMillis();
    }

    public static Timer setTimer(AdCacheManager adCacheManager, Timer timer) {
        adCacheManager.timer = timer;
        return timer;
    }

    public static TimerTask setTimerTask(AdCacheManager adCacheManager, TimerTask timerTask) {
        adCacheManager.timerTask = timerTask;
        return timerTask;
    }


    /**
     * Fetches the full configuration for one position and caches it locally; the exit position is
     * never fetched.
     */
    public void requestAdvertisement(final Integer positionId) {
        int sqlPosition = AdPreferences.isInternal() ? 1 : 0;
        boolean isAdExit = positionId.intValue() == AdPosition.AD_EXIT.getId();

        if (isAdExit) {
            return;
        }
        final HttpRequest2<AdConfigResponse> request = requestCreator.newRequest(ApiEndpoints.getMaterialsUrl(), new
                AdConfigResponse());
        request.setAsyncEnabled(true);
        request.setCacheEnabled(true);
        request.addParameter("adposition", positionId);
        request.addParameter("sqlposition", sqlPosition);
        request.post();
        request.setListener(new ResponseCallback<AdConfigResponse>() {
            @Override
            public void onSuccess(@NonNull AdConfigResponse response) throws Throwable {
                final List placements = response.getPlacements();
                final List ads = response.getAds();
                final String iconUrl = response.getAppIcon();
                final String iconMd5 = response.getAppIconMd5();
                final AppInfo appInfo = new AppInfo();
                appInfo.setIconUrl(iconUrl);
                appInfo.setIconMd5(iconMd5);
                appInfo.setPackageName(DalsariaAdManager.getInstance().getPackageName());
                // When either list is empty, nothing is stored, not even the app icon info built
                // above.
                if (CollectionUtils.isEmpty(placements) || CollectionUtils.isEmpty(ads)) {
                    return;
                }
                // Storage and downloads run on the poster thread, because verifyAndStoreFile
                // downloads synchronously.
                post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            adRecordDao.insertNewAll(placements); // 更新广告接口插入配置表
                            positionDao.insertNewAll(ads);
                            appInfoDao.save(appInfo);
                            storeFile(AdCacheManager.this, appInfo.getIconMd5(), appInfo.getIconUrl());
                            for (AdPlacement placement : (List<AdPlacement>) placements) {
                                FreqControl freqControl = placement.getFreqControl();
                                List<Monitor> monitors = placement.getMonitors();
                                realTimeDao.save(freqControl);
                                // A placement's monitors are deleted before reinsertion, so a
                                // refresh replaces them rather than appending to them.
                                adStore.deleteByPlacementId(placement.getPlacementId());
                                adStore.insertNewAll(monitors);
                            }
                            for (Advertisement advert : (List<Advertisement>) ads) {
                                // The existing rows for the ad are purged before its contents are
                                // inserted.
                                pendingDao.purgeByAdId(advert.getAdId());
                                pendingDao.insertNewAll(advert.getContents()); //将广告和内容先配置进去
                                // An ad without content has no material to fetch.
                                if (advert.getContents() == null) {
                                    continue;
                                }

                                //去将素材下载
                                for (AdContent material : advert.getContents()) {
                                    String url = material.getAdMediaUrl();
                                    // Image ads store the media file itself. Other types store the
                                    // converted file, and splash ads of those types also prefetch
                                    // the video.
                                    if (MediaType.isImage(advert.getAdType())) {
                                        storeFile(AdCacheManager.this, material.getMd5(), url);
                                    } else {
                                        storeFile(AdCacheManager.this, material.getConvertMd5(), material.getConvertUrl());
                                        //开屏需要缓存
                                        if (advert.getAdPosition().intValue() == AdPosition.SPLASH.getId()) {
                                            //视频广告，还得缓存视频文件
                                            File videoFile = new File(VideoCache.getVideoPath(material.getMd5()));
                                            // Prefetch is skipped only when the video file exists
                                            // and is non-empty, the same test filterUncachedVideos
                                            // uses when serving splash.
                                            if (videoFile.exists()) {
                                                if (videoFile.length() != 0) {
                                                    continue;
                                                }
                                            }
                                            VideoCache.prefetch(true, material);
                                        }
                                    }
                                }
                            }
                        } catch (Throwable e) {
                            // Any error stops the remaining inserts and downloads and is dropped,
                            // with no retry here.
                            getTag();

                        }
                    }
                });
            }

            // Network failures are ignored; the caller has already received its failure from
            // validateAds.
            @Override
            public void onFailure(int statusCode, String message, @Nullable Throwable t) throws Throwable {
            }
        });
        request.send();
    }

    /**
     * Builds one report for the placement and queues one monitor URL per Monitor; ads of type APP
     * are skipped entirely.
     */
    @Override
    public void onAdResult(Response response, boolean isCache) {

        // Errors anywhere below are swallowed, so a report may already be queued when a later
        // monitor step fails.
        try {
            AdPlacement placement = response.getRequest();

            long displayTime = System.currentTimeMillis();

            Advertisement advertisement = placement.requireAdvertisement();
            if (advertisement != null) {
                if (advertisement.getAdType().intValue() == MediaType.APP.getCode()) {
                    return;
                }
            }


            // Holds the placement id, not the ad id, and tags every monitor entry below.
            Long adId = placement.getPlacementId();
            String packageName = DalsariaAdManager.getInstance().getPackageName();

            TransmitRequest transmitRequest = new TransmitRequest();
            transmitRequest.setDisplayTime(displayTime);
            transmitRequest.setDuration(response.getResult().getElapsedSeconds());
            transmitRequest.setPackageName(packageName);
            transmitRequest.setAdKey(placement.getAdkey());
            transmitRequest.setAdSign(placement.getAdSign());
            // isCache decides the whole path. When true: triggered flag 1, TriggeredAdQueue and
            // click URLs. When false: flag 0, an immediate upload with UntriggeredAdQueue as the
            // fallback, and view URLs.
            transmitRequest.setTriggered(isCache ? 1 : 0);
            transmitRequest.setAdId(placement.getAdId());
            // Without an Advertisement, the report keeps only placement-level fields and carries
            // no frequency values.
            if (advertisement != null) {
                transmitRequest.setAdPosition(advertisement.getAdPosition());
                transmitRequest.setResultUrl(advertisement.getUrl());
                transmitRequest.setCloseDate(advertisement.getCloseDate());
                transmitRequest.setAdFrom(advertisement.getAdFrom());
                transmitRequest.setTotalFreq(placement.getFreqControl().getTotalFreq());      //累计频控
                transmitRequest.setDailyFreq(placement.getFreqControl().getDailyFreq());  //每日频控
                transmitRequest.setFreqType(placement.getFreqControl().getFreqScope());
            }
            // 上报
            if (isCache) {
                TriggeredAdQueue.getInstance().add(transmitRequest);
            } else {
                // The record is uploaded right away and queued only if that upload fails.
                AdRecordUploader uploader = new AdRecordUploader();
                uploader.setListener(new AdRecordUploader.UploadCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure() {
                        UntriggeredAdQueue.getInstance().add(transmitRequest);
                    }
                });

                List<TransmitRequest> mList = new ArrayList<>();
                mList.add(transmitRequest);
                uploader.uploadAdRecords(mList);
            }

            // 加入监控队列
            List<Monitor> monitorRecords = placement.getMonitors();
            if (monitorRecords != null) {
                for (int i = 0; monitorRecords.size() > i; i++) {
                    Monitor monitorRecord = monitorRecords.get(i);
                    MonitorCache mointor = new MonitorCache();
                    mointor.setPlacementId(adId);
                    mointor.setPackageName(packageName);
                    if (isCache) {
                        // Macros in the URL are filled with this entry's uuid and the monitor's
                        // count.
                        mointor.setMonitor(UrlMacroReplacer.replaceMacros(monitorRecord.getClickUrl(), mointor.getUuid(), monitorRecord.getCount()));
                    } else {
                        mointor.setMonitor(UrlMacroReplacer.replaceMacros(monitorRecord.getViewUrl(), mointor.getUuid(), monitorRecord.getCount()));
                    }

                    PackageAdQueue.getInstance().add(mointor);
                }
            }
        } catch (Throwable throwable) {

        }
    }

    /**
     * Sends the app's distribution, version, channel and package details with a freshly generated
     * uuid to the report endpoint; the caller's callback receives the response.
     */
    public void reportAppInfo(String distributeId, String appDistribute, String versionCode, String versionName, String channel, String packageName, ResponseCallback<PackageNameResponse>
            callback) {
        HttpRequest2<PackageNameResponse> request = requestCreator.newRequest(ApiEndpoints.getReportAppResultUrl(), new PackageNameResponse());
        request.setAsyncEnabled(true);
        request.setCacheEnabled(true);
        request.addParameter("distributeid", distributeId);
        request.addParameter("appdistribute", appDistribute);
        request.addParameter("appvcode", versionCode);
        request.addParameter("appvname", versionName);
        request.addParameter("appchannel", channel);
        request.addParameter("uuid", CursorMapper.generateUuid());
        request.addParameter("apppackage", packageName);
        request.setListener(callback);
        request.post();
        request.send();
    }

    /**
     * Only starting the thread is synchronized; the load runs on a new thread with a fresh
     * manager, so overlapping calls can race and the last to finish sets cachedAds.
     */
    public static synchronized void preloadAds(final AdsCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    loadAds(new AdCacheManager(), AdPosition.SPLASH, new SafeCallback<List<AdPlacement>>() {
                        @Override
                        public void handleSuccess(List<AdPlacement> adPlacements) {
                            // The list is stored before the callback runs, so a SPLASH requestAd
                            // made from inside the callback sees it.
                            setCachedAds(adPlacements);
                            if (callback != null) {
                                callback.onAdsLoaded(getCachedAds());
                            }
                        }

                        @Override
                        public void handleFailure(Throwable t) {
                            setCachedAds(null);
                            if (callback != null) {
                                callback.onAdsLoaded(null);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Reached only if starting the load throws; errors inside the posted load
                    // reach handleFailure instead.
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onAdsLoaded(null);
                    }
                }
            }
        }).start();
    }

    public static List<AdPlacement> setCachedAds(List<AdPlacement> ads) {
        cachedAds = ads;
        return ads;
    }

    /**
     * Static entry to the private database loader, used by preloadAds.
     */
    public static void loadAds(AdCacheManager adCacheManager, AdPosition adPosition, SafeCallback<List<AdPlacement>> callback) {
        adCacheManager.loadAdsFromDb(adPosition, callback);
    }


    public static void storeFile(AdCacheManager adCacheManager, String md5, String url) {
        adCacheManager.verifyAndStoreFile(md5, url);
    }

    /**
     * Does nothing when the image loader already has a file for url. Otherwise it downloads,
     * rejects empty results and any bytes whose MD5 differs from md5 (compared with equals, so
     * case matters), and stores the rest in the disk cache keyed by url.
     */
    private void verifyAndStoreFile(final String md5, final String url) {
        if (AdImageLoader.getInstance().getFile(url) == null) {
            byte[] fileBytes = new HttpDownloader().download(url, null);
            if (fileBytes == null || fileBytes.length <= 0) {
                return;
            }
            // 验证
            String fileMd5 = Md5Hasher.getInstance().hash(fileBytes);
            if (!md5.equals(fileMd5)) {
                return;
            }

            AdImageLoader.getInstance().getDiskCache().put(url, fileBytes);
        }
    }
}
