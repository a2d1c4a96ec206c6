/*
 * Turns update information into a DownloadEntry and queues it with the shared DownloadManager. The
 * id, URL, checksum, length and retry URLs come either from the market block or from the update
 * itself. The method returns true whenever it completes.
 */
package com.dalsaria.update.net;

import android.content.Context;

import com.dalsaria.flames.phrike.core.DownloadManager;
import com.dalsaria.flames.phrike.entity.DownloadEntry;
import com.dalsaria.update.bean.UpdateInfo;

public class DownloadStarter {

    public static boolean startDownload(Context context, UpdateInfo updateInfo, boolean fromMarket) {
        if (fromMarket) {
            UpdateInfo.DangbeimarketBean market = updateInfo.dangbeimarket;
            // The package name, title, icon and the last two constructor fields are left null,
            // unlike the entries built by the recommendation list.
            DownloadEntry downloadEntry = new DownloadEntry(market.appid, market.dbsc_downurl, null, market.md5v, market.content_length, market.reurl, market.reurl2, null, null, null, null);
            DownloadManager.getInstance().add(downloadEntry);

        } else {
            DownloadEntry downloadEntry = new DownloadEntry(updateInfo.appid, updateInfo.apk_url, null, updateInfo.md5v, updateInfo.content_length, updateInfo.reurl, updateInfo.reurl2, null, null, null, null);
            DownloadManager.getInstance().add(downloadEntry);
        }

        return true;
    }


}
