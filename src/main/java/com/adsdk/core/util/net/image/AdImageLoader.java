package com.adsdk.core.util.net.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.adsdk.core.util.net.http.HttpDownloader;
import com.dalsaria.euthenia.manager.DalsariaAdManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.device.Md5Hasher;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.instanceof_.dispatch.Dispatchers;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.instanceof_.executor.ThreadPools;

/**
 * The ad SDK's image loader: ad images, covers and GIFs live in a disk cache keyed by their URL,
 * and are downloaded when the cache doesn't have them. Only verified material is put into the
 * cache, by its callers.
 */
public final class AdImageLoader {

    /** How long a download for an ad on its way to the screen may take. */
    public static final long TIMEOUT_MILLIS = 5000L;

    /**
     * Built eagerly when the class loads, so getInstance() always returns this one loader.
     */
    private static final AdImageLoader INSTANCE = new AdImageLoader();

    private final DiskCache diskCache = new DiskCache();

    public static AdImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * What a caller hears of a download; onTimeout may throw to abort the caller's load.
     */
    public abstract static class DownloadCallback {
        public void onTimeout() {
        }

        public void onComplete() {
        }
    }

    /** The cache's files, one per URL. */
    public static final class DiskCache {

        public File getFile(String url) {
            // The cache directory is read from the context stored by DalsariaAdManager.init on
            // every call, so init must have run first.
            File dir = new File(DalsariaAdManager.getInstance().getApplicationContext().getCacheDir(), "image");
            // Called every time, so a cache directory cleared by the system is recreated. Its
            // result is ignored because it is also false when the directory already exists.
            dir.mkdirs();
            // The same URL always gives the same name, so repeated loads of one URL share a single
            // file.
            return new File(dir, Md5Hasher.getInstance().hashString(url));
        }

        public void put(String url, byte[] bytes) {
            File file = getFile(url);
            // Writing to a ".part" file and renaming it afterwards means the final name never
            // points at a half-written file.
            File part = new File(file.getPath() + ".part");
            try (FileOutputStream out = new FileOutputStream(part)) {
                out.write(bytes);
            } catch (Throwable t) {
                // On a failed write the partial file is removed and nothing is cached. If renameTo
                // fails, the URL simply stays uncached.
                part.delete();
                return;
            }
            part.renameTo(file);
        }
    }

    public DiskCache getDiskCache() {
        return diskCache;
    }

    /**
     * The cached file for the URL, or null when it isn't cached.
     */
    @Nullable
    public File getFile(String url) {
        File file = diskCache.getFile(url);
        // A missing path, or a directory under that name, counts as not cached.
        return file.isFile() ? file : null;
    }

    @Nullable
    public byte[] getCachedBytes(String url) {
        try {
            File file = getFile(url);
            return file == null ? null : Files.readAllBytes(file.toPath());
        } catch (Throwable t) {
            // Any read failure is treated like a cache miss.
            return null;
        }
    }

    @Nullable
    public Bitmap getBitmapFromCache(String url) {
        byte[] bytes = getCachedBytes(url);
        // decodeByteArray returns null for bytes that are not an image.
        return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * The image from the cache, else downloaded within {@link #TIMEOUT_MILLIS}; on a timeout the
     * callback's onTimeout runs (and may throw) and the answer is null.
     */
    @Nullable
    public Bitmap loadBitmap(final String url, Context context, DownloadCallback callback) {
        // Downloaded bytes are never written to the cache here. Only callers of put() fill it.
        byte[] bytes = getCachedBytes(url);
        if (bytes == null) {
            FutureTask<byte[]> download = new FutureTask<>(new Callable<byte[]>() {
                @Override
                public byte[] call() {
                    return new HttpDownloader().download(url, null);
                }
            });
            // The calling thread blocks in get() for up to 5000 ms, so this must not run on the
            // main thread.
            Dispatchers.THREAD.execute(download);
            try {
                bytes = download.get(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
            } catch (TimeoutException e) {
                // cancel(true) interrupts the download's thread. The timeout callback runs after
                // that, and whatever it throws reaches the caller.
                download.cancel(true);
                callback.onTimeout();
                return null;
            } catch (Exception e) {
                // Every other failure, such as the download throwing or this thread being
                // interrupted, returns null without calling either callback.
                return null;
            }
        }
        Bitmap bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // onComplete fires only for a decoded image, never for undecodable bytes or a null
        // download.
        if (bitmap != null) {
            callback.onComplete();
        }
        return bitmap;
    }

    /**
     * Shows the image in the view, from the cache or downloaded off the main thread.
     */
    public void loadImage(final ImageView view, final String url) {
        // loadBitmap blocks, so it runs on the network executor. The view is only changed on the
        // main thread.
        Dispatchers.fromExecutor(ThreadPools.netExecutor).execute(new Runnable() {
            @Override
            public void run() {
                // The empty callback means a timeout just leaves the view as it was.
                final Bitmap bitmap = loadBitmap(url, view.getContext(), new DownloadCallback() {
                });
                if (bitmap != null) {
                    Dispatchers.MAIN.execute(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        });
    }
}
