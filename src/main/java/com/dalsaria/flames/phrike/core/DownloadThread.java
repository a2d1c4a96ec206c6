/*
 * Downloads one entry's file over HTTP on a worker thread, resuming from the stored length with a
 * Range request and retrying over up to three attempts. run() loops download(), which picks url1,
 * url2 or url3 by the entry's attempt count and checks the response and free space. It then
 * streams the body into the file through a memory-mapped channel, or falls back to
 * RandomAccessFile writes if mapping or reading fails. After the body it checks the file length
 * and an optional MD5, then settles the entry as paused, cancelled or completed. The entry object
 * is the shared state: its lengths, flags and attempt count drive each step, and it is written
 * back through DBController and both listeners.
 */
package com.dalsaria.flames.phrike.core;

import android.content.Context;
import android.text.TextUtils;

import com.dalsaria.flames.phrike.config.DownloadConfig;
import com.dalsaria.flames.phrike.contract.PhrikeListener;
import com.dalsaria.flames.phrike.db.DBController;
import com.dalsaria.flames.phrike.entity.DownloadEntry;
import com.dalsaria.flames.phrike.entity.DownloadStatus;
import com.dalsaria.flames.phrike.util.UrlUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

/**
 * 下载线程任务，有暂停、继续下载功能
 */

public class DownloadThread implements Runnable {

    /**
     * Callbacks to the owner of this task; progress receives entry.currentLength, the absolute
     * offset reached in the file, not only the bytes of the current request.
     */
    interface DownloadListener {
        void onDownloadProgressChanged(int currentLength);

        void onDownloadCompleted();

        void onDownloadCancelled();

        void onDownloadPaused();
    }

    private PhrikeListener phrikeListener;
    private DownloadListener listener;
    /**
     * Set when the entry ends as paused, cancelled or completed, or when retries are given up;
     * run() stops looping once it is true.
     */
    private boolean isInterrupt = false;
    /**
     * File offset where this request's bytes land, derived from the stored length in download()
     * and reset to 0 when the server ignores the range.
     */
    private int startPos;
    /**
     * Attempt limit; entry.tryTimes counts 0, 1 and 2, and index 2 is treated as the last attempt,
     * which follows redirects and accepts a 302.
     */
    private int tryTimes = 3;
    private DownloadEntry entry;
    private File destFile;
    private Context context;
    /**
     * Held in a field so the finally block of download() can close the mapped file's channel even
     * after a write throws.
     */
    private FileChannel channel;

    /**
     * file may be null or not exist yet; run() then clears the stored progress, and download()
     * asks DownloadManager for the file.
     */
    public DownloadThread(Context context, DownloadEntry entry, File file,
                          DownloadListener listener, PhrikeListener phrikeListener) {
        this.context = context;
        this.destFile = file;
        this.entry = entry;
        this.listener = listener;
        this.phrikeListener = phrikeListener;
    }

    @Override
    public void run() {

        if (phrikeListener != null) {
            entry.status = DownloadStatus.start;
            phrikeListener.onPhrikeStart(entry);
        }

        // Without a file on disk any stored progress is stale, so lengths, progress and the
        // attempt count are cleared before the first try.
        if (destFile == null || !destFile.exists()) {
            resetDownloadState(entry);
        }
        // Each pass is one attempt; download() ends the loop by setting isInterrupt, or moves on
        // to the next URL by raising entry.tryTimes.
        while (!isInterrupt && entry.tryTimes < tryTimes) {
            traceMessage(entry, "download start: " + "\n" +
                    "tryTimes: " + entry.tryTimes + " packnames: " + entry.packName);

            download();
        }
    }

    private void download() {

        HttpURLConnection conn = null;
        BufferedInputStream input = null;
        RandomAccessFile output = null;

        if (phrikeListener != null) {
            entry.status = DownloadStatus.connecting;
            phrikeListener.onPhrikeConnect(entry);
        }
        // Flags left set by an earlier pass are cleared so the write loops can run, and the entry
        // is saved with the connecting status before any network work.
        entry.isCancelled = false;
        entry.isPaused = false;
        DBController.getInstance().newOrUpdate(entry);
        try {

            if (destFile == null || !destFile.exists()) {
                destFile = DownloadManager.getInstance().getDownloadFile(entry.id, entry.url1);
                traceMessage(entry, "destFile is not exist, now is create " + destFile);
            }
            String url = null;
            URL urlItem;
            // Attempt 0 uses url1, 1 uses url2 and 2 uses url3; an empty alternate leaves conn
            // null, and any other count falls back to url1.
            switch (entry.tryTimes) {
                case 0:
                    url = UrlUtils.encodeUrl(entry.url1.trim());
                    urlItem = new URL(url.trim());
                    conn = (HttpURLConnection) urlItem.openConnection();
                    break;
                case 1:
                    if (!TextUtils.isEmpty(entry.url2)) {
                        url = UrlUtils.encodeUrl(entry.url2.trim());
                        urlItem = new URL(url.trim());
                        conn = (HttpURLConnection) urlItem.openConnection();
                    }
                    break;
                case 2:
                    if (!TextUtils.isEmpty(entry.url3)) {
                        url = UrlUtils.encodeUrl(entry.url3.trim());
                        urlItem = new URL(url.trim());
                        conn = (HttpURLConnection) urlItem.openConnection();
                    }
                    break;
                default:
                    url = UrlUtils.encodeUrl(entry.url1.trim());
                    urlItem = new URL(url.trim());
                    conn = (HttpURLConnection) urlItem.openConnection();
                    break;
            }

            traceMessage(entry, "downloadurl: " + url + "　filePath: " + (destFile != null ? destFile.getAbsolutePath() : entry.filePath));
            if (conn == null) {
                url = UrlUtils.encodeUrl(entry.url1.trim());
                urlItem = new URL(url.trim());
                conn = (HttpURLConnection) urlItem.openConnection();
            }
            entry.tempUrl = url;
            // Resumes one byte before the stored length, so the last stored byte is fetched and
            // written again. Example: currentLength 1000 and totalLength 5000 give startPos 999
            // and the header bytes=999-.
            startPos = entry.currentLength - 1;
            //断点位置检查
            if (entry.totalLength <= 0 || startPos < 0) {
                // An unknown total, or a currentLength of 0 or 1, gives offset 0, so the whole
                // file is requested without a Range header.
                startPos = 0;
            } else if (startPos > entry.totalLength - 1) {
                // A stored length past the end, such as currentLength 5001 with totalLength 5000
                // giving startPos 5000, also restarts from byte 0.
                startPos = 0;
            }
            if (startPos != 0) {
                conn.setRequestProperty("Range", "bytes=" + startPos + "-");
            }
            conn.setDefaultUseCaches(false);
            conn.setUseCaches(false);
            conn.setDoOutput(false);
            conn.setDoInput(true);
            // the last try follows a redirect, so that it still downloads the file
            conn.setInstanceFollowRedirects(entry.tryTimes == tryTimes - 1);
            conn.setRequestMethod("GET");
            // A stalled connect or read raises SocketTimeoutException, an IOException, so it is
            // handled below as a failed attempt.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            // Asks for an uncompressed body so the Content-Length counts the bytes that are
            // actually written to the file.
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.connect();

            int responseCode = conn.getResponseCode();
            //可以下载的时候，取数据的长度
            int streamLength = conn.getContentLength();
            chmod644(destFile.getPath());
            // Index 1 of the returned array is used as the available byte count.
            long space[] = DownloadConfig.getCacheSpace(DownloadConfig.getSdcardRoot());
            long availableSize = space[1];
            // Applies only when the download root lies inside the app's cache directory and wants
            // twice the body length free: a 10 MB body needs 20 MB. The 2L keeps the product in
            // long, and a missing length of -1 never trips it.
            if (DownloadConfig.getSdcardRoot().contains(context.getCacheDir().toString())
                    && availableSize < streamLength * 2L) {
                // The message text "space" is what the IOException handler matches to report lack
                // of space and restart the entry.
                throw new IOException("space");
            }
            // Accepted answers are 206, 200, and 302 on the last attempt; anything else moves to
            // the next URL or, on the last attempt, pauses the entry.
            if (responseCode != HttpURLConnection.HTTP_PARTIAL
                    && responseCode != HttpURLConnection.HTTP_OK
                    && !(responseCode == HttpURLConnection.HTTP_MOVED_TEMP && entry.tryTimes == tryTimes - 1)) {

                traceMessage(entry, entry.packName + " download connection return responseCode: " + responseCode + " tryTimes: " + entry.tryTimes);

                if (entry.tryTimes < tryTimes - 1) {
                    isInterrupt = false;
                    entry.tryTimes++;
                } else {
                    pauseDownloadInAccident();
                }
            } else {

                if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP && entry.tryTimes == tryTimes - 1) {
                    traceMessage(entry, entry.packName + " responseCode: 302 ,still download because of last downloading");
                }

                entry.status = DownloadStatus.downloading;
                //如果文件长度不存在，则赋值 (an answer without a length gets it once it is all read)
                if (entry.totalLength == 0 && streamLength >= 0) {
                    // On a resume totalLength is already set, so the shorter length of a 206 body
                    // is never taken as the size of the file.
                    entry.totalLength = streamLength;
                }
                //可以下 载的时候，准备输入输出流
                input = new BufferedInputStream(conn.getInputStream());
                // Mode "rw" creates the file if needed and keeps its existing bytes, so a resume
                // overwrites only from startPos onward.
                output = new RandomAccessFile(destFile, "rw");
                // a server that ignores the range sends the whole file, which is written from its start
                if (responseCode != HttpURLConnection.HTTP_PARTIAL) {
                    startPos = 0;
                }
                // Counted from where this request starts, which is one byte before the stored
                // length on a resume.
                entry.currentLength = startPos;
                //--------------使用 nio 重写流 ------
                //根据上面获得的 输入输出流写入到目标文件中
                try {
                    // The mapped region spans startPos to startPos + streamLength; in the resume
                    // example a 206 with length 4001 maps offsets 999 to 5000, and currentLength
                    // grows from 999 to 5000.
                    channel = output.getChannel();
                    writeFileByNIO(channel, input, startPos, streamLength);
                } catch (IOException e) {
                    e.printStackTrace();
                    if (phrikeListener != null) {
                        phrikeListener.onPhrikeIOException(entry, e);
                    }
                    traceMessage(entry, entry.packName + " NIO map IO Exception " + e.getMessage() + ", e.toString() " + e.toString());
                    //NIO 映射失败或读取出错时，从已写到的位置改用 RandomAccessFile 写入
                    writeFileByRandomAccessFile(output, input, entry.currentLength);
                }
                // Verification runs when the byte count reached the total or nothing stopped the
                // transfer; a paused or cancelled transfer that fell short skips it.
                if (entry.currentLength == entry.totalLength || (!entry.isPaused && !entry.isCancelled)) {
                    if (destFile.length() != entry.totalLength) {
                        traceMessage(entry, entry.packName + " downloading failed: downloading file length is not the same: \n" +
                                "destFileLength: " + destFile.length() + "\n" +
                                "streamLength: " + entry.totalLength);
                        // lastTry is read before resetDownload raises the count, so a mismatch on
                        // attempt 2 deletes the file and also pauses the entry.
                        boolean lastTry = entry.tryTimes >= tryTimes - 1;
                        resetDownload(entry, destFile);
                        if (lastTry) {
                            pauseDownloadInAccident();
                        }
                    } else {
                        if (!TextUtils.isEmpty(entry.md5v)) {
                            // A failed read returns an empty string, which never equals a
                            // non-empty md5v and so counts as a mismatch; the digest is lowercase
                            // hex and compared case-sensitively.
                            String md5 = getFileMd5(destFile);
                            if (!md5.equals(entry.md5v)) {
                                traceMessage(entry, entry.packName + " downloading failed: md5 is not the same");
                                boolean lastTry = entry.tryTimes >= tryTimes - 1;
                                resetDownload(entry, destFile);
                                if (lastTry) {
                                    pauseDownloadInAccident();
                                }
                            } else {
                                entry.progress = 100.0d;
                                entry.status = DownloadStatus.completed;
                            }
                        } else {
                            traceMessage(entry, entry.packName + " download success: tryTimes: " + entry.tryTimes + " ");
                            entry.progress = 100.0d;
                            entry.status = DownloadStatus.completed;
                        }
                    }
                }
            }
            // A pause takes priority over the other outcomes, unless the byte count already equals
            // the total.
            if (entry.isPaused && entry.currentLength != entry.totalLength) {
                entry.status = DownloadStatus.paused;
                refreshData(destFile);
                isInterrupt = true;
                listener.onDownloadPaused();
            } else if (entry.isCancelled && entry.status != DownloadStatus.paused) {
                // a task paused in accident may be cancelled by the service as its slot is freed
                entry.status = DownloadStatus.cancelled;
                refreshData(destFile);
                isInterrupt = true;
                listener.onDownloadCancelled();
            } else if (entry.status == DownloadStatus.completed) {
                traceMessage(entry, entry.packName + "downloading finish " + " tryTimes: " + entry.tryTimes);
                refreshData(destFile);
                isInterrupt = true;
                listener.onDownloadCompleted();
                if (phrikeListener != null) {
                    phrikeListener.onPhrikeComplete(entry);
                }
            }
        } catch (IOException e) {//IOException 的处理
            e.printStackTrace();
            if (phrikeListener != null) {
                phrikeListener.onPhrikeIOException(entry, e);
            }
            traceMessage(entry, entry.packName + " downloading IO Exception: " + e.toString());
            // Matches the "space" exception thrown above and file errors whose text says No such
            // file; the partial file and progress are discarded.
            if (e.toString().contains("space") || e.toString().contains("No such file")) {
                if (phrikeListener != null) {
                    phrikeListener.onPhrikeNoSpace(entry);
                }
                resetDownload(entry, destFile);
                // resetDownload has counted this try, which is counted below
                entry.tryTimes--;
            }

            // Raises the attempt count unless this was the last attempt, which pauses the entry
            // instead.
            if (entry.tryTimes < tryTimes - 1) {
                isInterrupt = false;
                entry.tryTimes++;
            } else {
                pauseDownloadInAccident();
            }
        } catch (Exception e) {
            if (phrikeListener != null) {
                phrikeListener.onPhrikeException(entry, e);
            }
            traceMessage(entry, entry.packName + " download Exception: " + e.toString());
            // Any other failure restarts from zero; resetDownload deletes the file and raises the
            // attempt count itself.
            if (entry.tryTimes < tryTimes - 1) {
                isInterrupt = false;
                resetDownload(entry, destFile);
            } else {
                pauseDownloadInAccident();
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            // Close errors are swallowed so the entry is still saved below.
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
                if (channel != null) {
                    channel.close();
                }

            } catch (Exception e) {

            }
            // Settled states reset the count, so a later run starts again with url1.
            if (entry != null && (entry.status == DownloadStatus.paused
                    || entry.status == DownloadStatus.cancelled
                    || entry.status == DownloadStatus.completed
                    || entry.status == DownloadStatus.error)) {
                entry.tryTimes = 0;
            }
            // Saves or deletes according to the final status; it runs even when one of the
            // branches above has already called it.
            refreshData(destFile);
        }
    }


    /**
     * Continues from the offset the mapped writes reached, using seek and plain writes in 3 KB
     * chunks until end of stream or until the entry is paused or cancelled.
     */
    private void writeFileByRandomAccessFile(RandomAccessFile output, BufferedInputStream input, int startPos) throws IOException {
        if (output == null || input == null) return;
        byte[] buffer = new byte[1024 * 3];
        output.seek(startPos);
        while (true) {
            //如果暂停或者取消就退出
            if (entry.isCancelled || entry.isPaused) {
                break;
            }
            int read = input.read(buffer, 0, 1024 * 3);
            if (read == -1) {
                // Without a Content-Length the total is taken from the bytes counted, so the
                // length check that follows compares against what was received.
                if (entry.totalLength == 0) {
                    entry.totalLength = entry.currentLength;
                }
                break;
            } else {
                //只要写进去的 字节 就算下载好的
                output.write(buffer, 0, read);
                entry.currentLength += read;
                listener.onDownloadProgressChanged(entry.currentLength);
            }
        }

    }

    /**
     * Maps exactly streamLength bytes starting at startPos and copies the body into the map in 3
     * KB chunks; mapping past the current end grows the file to startPos + streamLength.
     */
    private void writeFileByNIO(FileChannel fc, BufferedInputStream input, int startPos, int streamLength) throws IOException {
        //下载好一部分文件的处理
        byte[] buffer = new byte[1024 * 3];
        if (streamLength < 0) {
            // an answer without a length can't be mapped
            throw new IOException("no content length");
        }
        MappedByteBuffer mmap = fc.map(FileChannel.MapMode.READ_WRITE, startPos, streamLength);

        while (true) {
            //如果暂停或者取消就 退出
            if (entry.isCancelled || entry.isPaused) {
                break;
            }
            int read = input.read(buffer, 0, 1024 * 3);
            if (read == -1) {//下载完成
                break;
            } else {
                mmap.put(buffer, 0, read);
                entry.currentLength += read;
                listener.onDownloadProgressChanged(entry.currentLength);
            }
        }
    }

    /**
     * 暂停任务
     */
    private void pauseDownloadInAccident() {
        // Gives up on the entry: marks it paused, stops run()'s loop and reports an error to
        // phrikeListener, while keeping the file on disk.
        this.entry.isPaused = true;
        this.entry.status = DownloadStatus.paused;
        listener.onDownloadPaused();
        isInterrupt = true;
        if (phrikeListener != null) {
            phrikeListener.onPhrikeError(entry);
        }
    }

    /**
     * Unlike resetDownload, leaves the file alone and sets the attempt count back to 0.
     */
    private void resetDownloadState(DownloadEntry entry) {
        entry.progress = 0.0;
        entry.currentLength = 0;
        entry.totalLength = 0;
        entry.status = DownloadStatus.downloading;
        entry.tryTimes = 0;
    }

    /**
     * Starts the entry over: clears progress and lengths, counts one attempt and deletes the
     * partial file, so the next pass downloads from byte 0 with the next URL.
     */
    private void resetDownload(DownloadEntry entry, File destfile) {
        entry.progress = 0.0;
        entry.currentLength = 0;
        entry.totalLength = 0;
        entry.status = DownloadStatus.downloading;
        entry.tryTimes++;
        if (destfile.exists()) {
            entry.filePath = "";
            destfile.delete();
        }
    }

    /**
     * Stores the outcome by status: cancelled clears the lengths and deletes the file without
     * saving the entry, error removes both the database row and the file, and any other status
     * records the file path and saves the entry.
     */
    private void refreshData(File destfile) {
        if (entry.status == DownloadStatus.cancelled) {
            this.entry.progress = 0.0;
            this.entry.currentLength = 0;
            this.entry.totalLength = 0;
            if (destfile.exists()) {
                entry.filePath = "";
                destfile.delete();
            }
        } else if (entry.status == DownloadStatus.error) {
            DBController.getInstance().delete(entry);
            if (destfile.exists()) {
                destfile.delete();
            }
        } else {
            if (destfile.exists()) {
                entry.filePath = destfile.getAbsolutePath();
            }
            DBController.getInstance().newOrUpdate(entry);
        }
    }

    private void chmod644(String path) {
        try {
            // Starts the chmod process without waiting for it or reading its exit status; only a
            // failure to launch is printed.
            Runtime.getRuntime().exec(new String[]{"chmod", "644", path});
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole file in 10 KB chunks into an MD5 digest and returns it as hex, or an empty
     * string if anything throws.
     */
    private static String getFileMd5(File file) {
        try {
            MessageDigest messagedigest = MessageDigest.getInstance("md5");
            FileInputStream in = new FileInputStream(file);
            byte[] buffer = new byte[1024 * 10];
            int len;
            while ((len = in.read(buffer)) != -1) {
                messagedigest.update(buffer, 0, len);
            }
            byte[] bytes = messagedigest.digest();
            StringBuffer result = new StringBuffer();
            for (byte b : bytes) {
                // Masking with 0xff turns a negative byte such as -1 into 255 (ff), and single
                // digits get a leading zero, so each byte becomes exactly two hex characters.
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    result.append("0");
                }
                result.append(temp);
            }
            try {
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Listener failures are caught here so tracing can never interrupt a download.
     */
    private void traceMessage(DownloadEntry entry, String message) {
        try {
            if (phrikeListener != null) {
                phrikeListener.onPhrikeTrace(entry, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
