/*
 * Resolves local file paths for cached videos in a "video" folder under the app cache directory.
 * The folder is created when the class loads, and again on a later getVideoPath call if that first
 * attempt threw. Cached files are deleted on a fresh thread. Downloads start through
 * CacheDownloadTask unless the ThreadPools thread map already holds the ad's media URL. cacheDir
 * and cacheReady are static and shared by every caller, and buildAuthUrl separately signs a URL
 * with a seconds timestamp and an MD5 hash.
 */
package synchronized_.synchronized_.synchronized_.protected_.instanceof_.cache;

import android.util.Log;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

import java.io.File;
import java.net.URL;

import app.device.Md5Hasher;
import app.ad.sdk.device.callback.Callback;
import app.ad.sdk.device.io.file.FileUtil;
import app.net.config.request.CacheDownloadTask;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdContent;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.instanceof_.dispatch.Dispatchers;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.instanceof_.executor.ThreadPools;

public final class VideoCache {

    public static final String TAG = "synchronized";

    /**
     * Becomes true only after directory setup finishes without throwing; getVideoPath reads it to
     * decide whether to retry that setup.
     */
    public static boolean cacheReady = false;

    public static String cacheDir;

    static {
        // Any Throwable here, such as a failure reaching the manager's context, is caught, so
        // cacheReady stays false and cacheDir may remain null.
        try {
            cacheDir = DalsariaAdManager.getInstance().getApplicationContext().getCacheDir().getPath() + File.separator + "video";
            FileUtil.createDirectory(cacheDir);
            File dir = new File(cacheDir);
            if (!dir.exists() || !dir.isDirectory()) {
                dir.mkdirs();
            }
            cacheReady = true;
        }catch (Throwable t){
            cacheReady = false;
        }

    }


    /**
     * The returned boolean of delete is ignored, and a failure to start the thread is swallowed;
     * the path comes from getVideoPath, so url is used unhashed as the file name.
     */
    public static void deleteAsync(String url) {
        try {
            Dispatchers.THREAD.execute(new Runnable() {
                @Override
                public void run() {
                    File file = new File(getVideoPath(url));
                    file.delete();
                }
            });
        } catch (Throwable t) {

        }
    }

    /**
     * Appends remotePath unchanged, so "abc" yields cacheDir/abc.mp4; getCachePath instead hashes
     * its input.
     */
    public static String getVideoPath(String remotePath) {
        if (!cacheReady)
            try {
                cacheDir = DalsariaAdManager.getInstance().getApplicationContext().getCacheDir().getPath() + File.separator + "video";
                FileUtil.createDirectory(cacheDir);
                File dir = new File(cacheDir);
                if (!dir.exists() || !dir.isDirectory()) {
                    dir.mkdirs();
                }
                cacheReady = true;
            }catch (Throwable t){
                cacheReady = false;
            }
        return cacheDir + File.separator + remotePath + ".mp4";
    }

    /**
     * Starts a CacheDownloadTask with no reporter on a new thread, skipping it when ThreadPools
     * already has a key equal to the ad's media URL.
     */
    public static void prefetch(boolean force, AdContent adContent) {
        if (!ThreadPools.getThreads().containsKey(adContent.getAdMediaUrl())) {
            Dispatchers.THREAD.execute(new CacheDownloadTask(force, adContent, null));
        }
    }

    /**
     * Same as prefetch, but hands reporter to the task.
     */
    public static void prefetchWithReporter(boolean force, AdContent adContent,
                                            Callback<String, String> reporter) {
        if (!ThreadPools.getThreads().containsKey(adContent.getAdMediaUrl())) {
            Dispatchers.THREAD.execute(new CacheDownloadTask(force, adContent, reporter));
        }
    }


    /**
     * Names the file by the MD5 of url, so one url always maps to one path.
     */
    public static String getCachePath(String url) {
        return cacheDir
                + File.separator
                + Md5Hasher.getInstance().hashString(url)
                + ".mp4";
    }


    /**
     * For time t in Unix seconds, returns url + "?auth_key=t-0-0-" + MD5(path + "-t-0-0-" + key),
     * where path comes from URL.getPath and excludes host and query; a malformed URL is logged and
     * yields "".
     */
    public static String buildAuthUrl(String url, String key) {
        try {
            String timestamp = System.currentTimeMillis() / 1000L + "";
            return url + "?auth_key=" + timestamp + "-0-0-" +
                    Md5Hasher.getInstance().hashString(new URL(url).getPath() + "-" + timestamp + "-0-0-" + key);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return "";
    }

}
