package app.net.config.request;

import android.support.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.ad.sdk.device.callback.Callback;
import app.device.Md5Hasher;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.cache.VideoCache;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.instanceof_.executor.ThreadPools;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdContent;

/**
 * Downloads a video material into VideoCache under its MD5 and hands the file's path, or "" on
 * failure, to the reporter.
 */
public class CacheDownloadTask implements Runnable {

    public final boolean force;

    public final AdContent adContent;

    @Nullable
    public final Callback<String, String> reporter;

    public CacheDownloadTask(boolean force, AdContent adContent, @Nullable Callback<String, String> reporter) {
        this.force = force;
        this.adContent = adContent;
        this.reporter = reporter;
    }

    @Override
    public void run() {
        String url = adContent.getAdMediaUrl();
        // Registered under its URL while it downloads; the finally below always removes it.
        ThreadPools.putThread(url, Thread.currentThread());
        String path = "";
        try {
            File file = new File(VideoCache.getVideoPath(adContent.getMd5()));
            // With force set, the material is downloaded again even when the file already exists.
            if (force || !file.exists()) {
                file.getParentFile().mkdirs();
                // The download is written to a .part file first, so a partial download is never
                // returned as the cached path.
                File part = new File(file.getPath() + ".part");
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    connection.disconnect();
                }
                // A file that doesn't match the material's MD5 is not kept.
                if (!adContent.getMd5().equalsIgnoreCase(Md5Hasher.getInstance().hashFile(part)) || !part.renameTo(file)) {
                    part.delete();
                    throw new IllegalStateException("video md5 mismatch: " + url);
                }
            }
            // An existing file is returned without its MD5 being checked unless force is set.
            path = file.getPath();
        } catch (Throwable ignored) {
        } finally {
            ThreadPools.removeThread(url);
        }
        // Runs on the download thread, after the thread has been removed from ThreadPools.
        if (reporter != null) {
            reporter.call(path);
        }
    }
}
