package com.dalsaria.update.net;

import android.content.Context;

import download.core.queue.DownloadQueue;
import com.dalsaria.downloader.entities.DownloadEntry;
import com.dalsaria.update.bean.UpdateInfo;

public class DownloadStarter {

    /**
     * Queues an APK download from either the market block or the update's own fields. It always
     * returns true, even though adding may fail.
     */
    public static boolean startDownload(Context context, UpdateInfo updateInfo, boolean fromMarket) {
        if (fromMarket) {
            // If fromMarket is true, updateInfo.dangbeimarket must be non-null.
            UpdateInfo.DangbeimarketBean market = updateInfo.dangbeimarket;
            int contentLength = market.content_length;
            DownloadEntry downloadEntry = new DownloadEntry(market.appid, market.dbsc_downurl, market.reurl, market.reurl2, market.md5v, contentLength);
            DownloadQueue.getInstance(context).add(downloadEntry);

        } else {
            int contentLength = updateInfo.content_length;
            DownloadEntry downloadEntry = new DownloadEntry(updateInfo.appid, updateInfo.apk_url, updateInfo.reurl, updateInfo.reurl2, updateInfo.md5v, contentLength);
            DownloadQueue.getInstance(context).add(downloadEntry);
        }

        return true;
    }


}
