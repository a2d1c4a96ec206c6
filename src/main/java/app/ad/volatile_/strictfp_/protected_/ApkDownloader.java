package app.ad.volatile_.strictfp_.protected_;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.pritezo.wangluoyouhua.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import app.net.error.ApiException;
import app.device.BitmapHelper;
import app.device.CacheDirUtils;

/**
 * Shared downloader that handles one APK at a time. The same instance comes from
 * ApkDownloaderHolder, and its fields are read and written by both the caller and the background
 * task.
 */
public class ApkDownloader {
    public static final String TYPE = "instanceof";
    public boolean downloaded = false;
    public boolean downloading = false;
    public File apkFile;
    public DownloadListener listener;
    public DownloadTask task;
    public String storagePath;
    public Context context;

    public ApkDownloader() {
        this.context = DalsariaAdManager.getInstance().getApplicationContext();
    }

    public static ApkDownloader getInstance() {
        return ApkDownloaderHolder.getInstance();
    }

    /**
     * A call made while a download is running is ignored and its path is dropped. The flag is
     * cleared only in the task's finally block.
     */
    public void startDownload(String path) {
        if (downloading) {
            return;
        }
        downloading = true;
        storagePath = CacheDirUtils.getCachePath(context);
        task = new DownloadTask();
        task.execute(path);
    }

    private void installApk(File file) {
        if (file == null || file.length() == 0) {
            return;
        }
        CacheDirUtils.grantReadPermission(file.getAbsolutePath());
        String fileName = file.getName();
        // The extension is the text after the last dot, lowercased with a fixed locale so "APK"
        // matches on any device. A name without a dot yields the whole name. A trailing dot yields
        // an empty string and throws. Any other extension is left uninstalled.
        String extension = fileName.substring(fileName.lastIndexOf('.') + 1, fileName.length()).toLowerCase(Locale.ENGLISH);
        if (!TextUtils.isEmpty(extension)) {
            if ("apk".equals(extension)) {
                Utils.install(context, file.getAbsolutePath(), "");
            }
        } else {
            throw new ApiException("Invalid extension !!!");
        }
    }

    private File saveToStorage(String fileName, InputStream inputStream) throws IOException {
        if (!TextUtils.isEmpty(storagePath)) {
            File file = new File(storagePath, fileName);
            // An existing non-empty file is returned unchanged without reading the stream. An
            // empty file is recreated.
            if (!file.exists() || file.length() == 0) {
                file.delete();
                file.createNewFile();
                FileOutputStream fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int length;
                int read = 0;
                // Cancellation is checked once per 1024-byte chunk, so a cancelled run leaves a
                // partial file. Progress is the running byte count, not a fraction.
                while ((length = inputStream.read(buffer)) != -1 && !task.isCancelled()) {
                    fos.write(buffer, 0, length);
                    read += length;
                    if (listener != null) {
                        listener.onProgress(read);
                    }
                }
                fos.flush();
                fos.close();
            }

            return file;
        } else {
            throw new ApiException("Storage path empty !!!");
        }
    }

    private void cancelTask() {
        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            task.cancel(true);
        }
    }

    /**
     * The file is deleted only while downloaded is false, so a finished APK stays.
     */
    public void cancelDownload() {
        cancelTask();
        if (!downloaded) {
            if (apkFile != null && apkFile.exists()) {
                apkFile.delete();
            }
        }
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public interface DownloadListener {
        void onStart();

        void onFailed(Throwable e);

        void onProgress(long progress);
    }

    @SuppressLint("StaticFieldLeak")
    public class DownloadTask extends AsyncTask<String, Void, File> {

        @Override
        public File doInBackground(String... strings) {
            String srcPath = strings[0];
            InputStream stream = null;
            File temp = null;
            try {
                final String urlPath = new URL(srcPath).getPath();
                final String fileName = urlPath.substring(urlPath.lastIndexOf('/') + 1);
                if (!TextUtils.isEmpty(fileName)) {
                    if (!TextUtils.isEmpty(storagePath)) {
                        apkFile = new File(storagePath, fileName);
                        if (apkFile.exists()) {
                            apkFile.delete();
                        }
                        showStartToast();
                        URL url = new URL(srcPath);
                        HttpURLConnection con = (HttpURLConnection) url.openConnection();
                        con.setConnectTimeout(15 * 1000);
                        con.setReadTimeout(15 * 1000);
                        con.setRequestMethod("GET");
                        int responseCode = con.getResponseCode();
                        // 206 is accepted as well as 200, and in both cases the body is written
                        // from the start of the file.
                        if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                            stream = con.getInputStream();
                            apkFile = saveToStorage(fileName, stream);
                            if (!task.isCancelled()) {
                                installApk(apkFile);
                                downloaded = true;
                                if (listener != null) {
                                    listener.onStart();
                                }
                                temp = apkFile;
                            } else {
                                temp = apkFile;
                            }
                        } else {
                            ApiException e = new ApiException("responseCode not 200 or 206");
                            // The exception thrown below reaches the catch block, which runs
                            // cancelDownload and onFailed again.
                            cancelDownload();
                            if (listener != null) {
                                listener.onFailed(e);
                            }
                            throw e;
                        }
                    } else {
                        throw new ApiException("Storage path empty !!!");
                    }
                } else {
                    throw new ApiException("Invalid fileName !!!");
                }
            } catch (Throwable e) {
                cancelDownload();
                if (listener != null) {
                    listener.onFailed(e);
                }
                temp = null;
            } finally {
                downloading = false;
                if (stream != null) {
                    BitmapHelper.closeStream(stream);
                }
            }
            return temp;
        }

        //提示文件已开始下载
        private void showStartToast() {
            // Clearing this lets cancelDownload delete the file until the install step sets it.
            // The toast is posted to the main looper because this runs on the background thread.
            downloaded = false;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "文件已开始下载", Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    public static class ApkDownloaderHolder {
        @SuppressLint("StaticFieldLeak")
        public static ApkDownloader instance = new ApkDownloader();

        public static ApkDownloader getInstance() {
            return instance;
        }
    }
}
