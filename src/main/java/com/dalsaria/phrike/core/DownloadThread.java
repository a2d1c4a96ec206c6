/*
 * Downloads one DownloadEntry into a local file, resuming from the stored length with an HTTP
 * Range request and trying up to three times. run calls download() until isInterrupt is set or
 * entry.tryTimes reaches the limit. Each attempt picks url1, url2 or url3 by entry.tryTimes and
 * streams the body into the file through a memory-mapped channel, or through a RandomAccessFile if
 * that fails. It then checks the result by file length and an optional MD5. The entry is shared
 * with the listeners and the database: its pause and cancel flags stop the write loops, and
 * refreshData persists it or deletes the file after every attempt.
 */
package com.dalsaria.phrike.core;

import android.content.Context;
import android.text.TextUtils;

import com.dalsaria.phrike.config.DownloadConfig;
import com.dalsaria.phrike.contract.PhrikeListener;
import com.dalsaria.phrike.db.DBController;
import com.dalsaria.phrike.entity.DownloadEntry;
import com.dalsaria.phrike.entity.DownloadStatus;
import com.dalsaria.phrike.util.UrlUtils;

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
 * Holds per-attempt state (startPos, channel, isInterrupt) in fields that each call of download()
 * overwrites.
 */
public class DownloadThread implements Runnable {

    private DownloadEntry entry;
    private Context context;
    /**
     * Owner callbacks for progress and final states; it is called without a null check, unlike
     * phrikeListener, so it must be supplied.
     */
    private DownloadListener listener;
    private File destFile;
    private PhrikeListener phrikeListener;
    /**
     * File offset where the current attempt starts writing, derived in download() from
     * entry.currentLength.
     */
    private int startPos;

    /**
     * Kept as a field so the finally block of download() can close the channel opened inside the
     * nested try.
     */
    private FileChannel channel;

    /**
     * Set after a pause, cancel, completion or the final failed try to stop the loop in run().
     */
    private boolean isInterrupt = false;
    /**
     * Attempt limit: entry.tryTimes counts 0, 1 and 2, and the attempt with entry.tryTimes == 2 is
     * the last one, which also follows redirects and accepts a 302.
     */
    private int tryTimes = 3;

    public DownloadThread(Context context, DownloadEntry entry, File destFile, DownloadListener listener, PhrikeListener phrikeListener) {
        this.context = context;
        this.destFile = destFile;
        this.entry = entry;
        this.listener = listener;
        this.phrikeListener = phrikeListener;
    }

    @Override
    public void run() {
        if (null != phrikeListener) {
            entry.status = DownloadStatus.start;
            phrikeListener.onPhrikeStart(entry);
        }

        //如果说该数据中文件被删除了   那么该数据中信息也需要进行重制
        if (null == destFile || !destFile.exists()) {
            // resetDownloadState also zeroes tryTimes, so a missing file restarts the URL order at
            // url1.
            resetDownloadState(entry);
        }

        while (!isInterrupt) {
            // Also ends the loop when a stored entry already carries 3 tries, or when
            // resetDownload has raised the count to 3.
            if (entry.tryTimes >= tryTimes) {
                break;
            }
            traceMessage(entry, "download start: \n" + "tryTimes: " + entry.tryTimes + " packnames: " + entry.packName);
            download();
        }
    }

    private void download() {
        HttpURLConnection urlConnection = null;
        BufferedInputStream in = null;
        RandomAccessFile localFile = null;

        if (null != phrikeListener) {
            entry.status = DownloadStatus.connecting;
            phrikeListener.onPhrikeConnect(entry);
        }
        // Both flags start false for each attempt, so the write loops and outcome checks below
        // react only to flags set after this point.
        entry.isCancelled = false;
        entry.isPaused = false;
        // The entry is persisted as connecting before any network work.
        DBController.getInstance().newOrUpdate(entry);

        try {
            if (null == destFile || !destFile.exists()) {
                destFile = DownloadManager.getInstance().getDownloadFile(entry.id, entry.url1);
                traceMessage(entry, "destFile is not exist, now is create " + destFile);
            }
            //最大重试次数三次
            String downloadurl = null;
            // entry.tryTimes picks the source: 0 uses url1; 1 and 2 use url2 and url3 when
            // non-empty and otherwise leave urlConnection null; any other count uses url1.
            switch (entry.tryTimes) {
                case 0:
                    downloadurl = UrlUtils.encodeUrl(entry.url1.trim());
                    urlConnection = (HttpURLConnection) new URL(downloadurl.trim()).openConnection();
                    break;
                case 1:
                    if (!TextUtils.isEmpty(entry.url2)) {
                        downloadurl = UrlUtils.encodeUrl(entry.url2.trim());
                        urlConnection = (HttpURLConnection) new URL(downloadurl.trim()).openConnection();
                    }
                    break;
                case 2:
                    if (!TextUtils.isEmpty(entry.url3)) {
                        downloadurl = UrlUtils.encodeUrl(entry.url3.trim());
                        urlConnection = (HttpURLConnection) new URL(downloadurl.trim()).openConnection();
                    }
                    break;
                default:
                    downloadurl = UrlUtils.encodeUrl(entry.url1.trim());
                    urlConnection = (HttpURLConnection) new URL(downloadurl.trim()).openConnection();
                    break;
            }
            traceMessage(entry, "downloadurl: " + downloadurl + "　filePath: " + (destFile != null ? destFile.getAbsolutePath() : entry.filePath));
            // An empty url2 or url3 falls back to url1, so a try still makes a request.
            if (urlConnection == null) {
                downloadurl = UrlUtils.encodeUrl(entry.url1.trim());
                urlConnection = (HttpURLConnection) new URL(downloadurl.trim()).openConnection();
            }
            //缓存获取到的临时地址
            entry.tempUrl = downloadurl;

            //尝试从记录值获取当前长度
            startPos = entry.currentLength - 1;

            //如果说下载的长度大于 总长度
            if (entry.totalLength <= 0 || startPos < 0) {
                startPos = 0;
            } else {
                // A stored length past the known total restarts from 0; for example, currentLength
                // 5001 with totalLength 5000 gives startPos 5000, which is above 4999.
                if (startPos > entry.totalLength - 1) {
                    startPos = 0;
                }
            }

            // Worked example: currentLength 1000 and totalLength 5000 give startPos 999, and the
            // header bytes=999- re-requests the last stored byte. startPos 0 sends no Range, so
            // the whole file is requested.
            if (startPos != 0) {
                urlConnection.setRequestProperty("Range", "bytes=" + startPos + "-");
            }

            urlConnection.setDefaultUseCaches(false);
            urlConnection.setUseCaches(false);
            urlConnection.setDoOutput(false);
            urlConnection.setDoInput(true);
            // the last try follows a redirect, so that it still downloads the file
            urlConnection.setInstanceFollowRedirects(entry.tryTimes == tryTimes - 1);
            urlConnection.setRequestMethod("GET");
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(5000);
            // identity asks for an uncompressed body, so the content length and the bytes read
            // both count file bytes.
            urlConnection.setRequestProperty("Accept-Encoding", "identity");
            urlConnection.connect();

            int code = urlConnection.getResponseCode();
            // This is -1 when the server sends no length; for a 206 it is the length of the
            // requested range, not of the whole file.
            int streamLength = urlConnection.getContentLength();

            //下载之前更改文件权限
            chmod644(destFile.getPath());

            long[] space = DownloadConfig.getCacheSpace(DownloadConfig.getSdcardRoot());

            // Applies only when the SD root lies under the app cache dir: the second value from
            // getCacheSpace must be at least twice the body length. The IOException handler below
            // matches the message "space".
            if (DownloadConfig.getSdcardRoot().contains(context.getCacheDir().toString()) && space[1] < streamLength * 2L) {
                throw new IOException("space");
            }
            // 200 and 206 are accepted on every try, but a 302 only on the last one, where
            // redirects are followed.
            if (code == HttpURLConnection.HTTP_PARTIAL || code == HttpURLConnection.HTTP_OK || (code == HttpURLConnection.HTTP_MOVED_TEMP && entry.tryTimes == tryTimes - 1)) {
                if (code == HttpURLConnection.HTTP_MOVED_TEMP && entry.tryTimes == tryTimes - 1) {
                    traceMessage(entry, entry.packName + " responseCode: 302 ,still download because of last downloading");
                }

                entry.status = DownloadStatus.downloading;

                // an answer without a length gets it once it is all read
                if (entry.totalLength == 0 && streamLength >= 0) {
                    entry.totalLength = streamLength;
                }

                in = new BufferedInputStream(urlConnection.getInputStream());
                localFile = new RandomAccessFile(destFile, "rw");
                // a server that ignores the range sends the whole file, which is written from its start
                if (code != HttpURLConnection.HTTP_PARTIAL) {
                    startPos = 0;
                }
                // Counted from where this request starts, which is one byte before the stored
                // length on a resume.
                entry.currentLength = startPos;

                try {
                    channel = localFile.getChannel();
                    // Continuing the 999 example: a 206 with length 4001 maps bytes 999 to 4999,
                    // and currentLength goes from 999 to 5000. A lengthless body throws here too,
                    // so writeFileByRandomAccessFile writes it from entry.currentLength on the
                    // same stream.
                    writeFileByNIO(channel, in, startPos, streamLength);
                } catch (IOException e) {
                    e.printStackTrace();
                    if (null != phrikeListener) {
                        phrikeListener.onPhrikeIOException(entry, e);
                    }
                    traceMessage(entry, entry.packName + " NIO map IO Exception " + e.getMessage() + ", e.toString() " + e.toString());
                    //如果出现问题则从已写到的位置阻塞型文件写入
                    writeFileByRandomAccessFile(localFile, in, entry.currentLength);
                }
                // Entered when the whole length arrived or the write loop ended without a pause or
                // cancel, meaning the stream reached its end. A paused or cancelled partial
                // download skips these checks and is handled below.
                if (entry.currentLength == entry.totalLength || (!entry.isPaused && !entry.isCancelled)) {
                    if (destFile.length() != entry.totalLength) {//if file size is not the same, means failed, keep doing this
                        traceMessage(entry, entry.packName + " downloading failed: downloading file length is not the same: \n" + "destFileLength: " + destFile.length() + "\n" + "streamLength: " + entry.totalLength);
                        //文件长度未达到系统记录值下载失败，从头开始下载，至到下载失败达到最大次数, 每次下载介质销毁文件属性值
                        boolean lastTry = entry.tryTimes >= tryTimes - 1;
                        // lastTry is read before resetDownload raises tryTimes. The file is
                        // deleted and the counters zeroed, so the next try starts from byte 0.
                        resetDownload(entry, destFile);
                        if (lastTry) {
                            pauseDownloadInAccident();
                        }
                    } else {
                        // Without md5v, a matching length alone counts as success.
                        if (!TextUtils.isEmpty(entry.md5v)) {
                            String md5 = getFileMd5(destFile);
                            // getFileMd5 returns an empty string on failure, which never equals
                            // the non-empty md5v, so an unreadable file counts as a mismatch.
                            if (!md5.equals(entry.md5v)) {
                                traceMessage(entry, entry.packName + " downloading failed: md5 is not the same");
                                if (entry.tryTimes < tryTimes - 1) {
                                    resetDownload(entry, destFile);
                                } else {
                                    resetDownload(entry, destFile);
                                    pauseDownloadInAccident();
                                }
                            } else {
                                entry.progress = 100;
                                entry.status = DownloadStatus.completed;
                            }
                        } else {
                            traceMessage(entry, entry.packName + " download success: tryTimes: " + entry.tryTimes + " ");
                            entry.progress = 100;
                            entry.status = DownloadStatus.completed;
                        }
                    }

                }
            } else {
                traceMessage(entry, entry.packName + " download connection return responseCode: " + code + " tryTimes: " + entry.tryTimes);
                // A rejected status code moves on to the next source without deleting the partial
                // file or resetting its length.
                if (entry.tryTimes < tryTimes - 1) {
                    isInterrupt = false;
                    entry.tryTimes++;
                } else {
                    pauseDownloadInAccident();
                }
            }

            // A pause is reported only if it left the file short; cancel is checked next, and
            // completion only when neither flag applies.
            if ((entry.isPaused && entry.currentLength != entry.totalLength)) {
                entry.status = DownloadStatus.paused;
                refreshData(destFile);
                isInterrupt = true;
                listener.onDownloadPaused();
            } else if (entry.isCancelled) {
                entry.status = DownloadStatus.cancelled;
                refreshData(destFile);
                isInterrupt = true;
                listener.onDownloadCancelled();
            } else if (entry.status == DownloadStatus.completed) { //when download is finish , update databse first, then change status
                traceMessage(entry, entry.packName + "downloading finish " + " tryTimes: " + entry.tryTimes);
                refreshData(destFile);
                isInterrupt = true;
                listener.onDownloadCompleted();
            }

        }
        // 当用户断网时系统会进入异常流程进行处理
        catch (IOException e) {
            e.printStackTrace();
            if (null != phrikeListener) {
                phrikeListener.onPhrikeIOException(entry, e);
            }
            traceMessage(entry, entry.packName + " downloading IO Exception: " + e.toString());
            // Matches the "space" exception thrown above and a missing-file error; both delete the
            // partial file and restart from byte 0.
            if (e.toString().contains("space") || e.toString().contains("No such file")) {
                if (null != phrikeListener) {
                    phrikeListener.onPhrikeNoSpace(entry);
                }
                resetDownload(entry, destFile);
                // resetDownload has counted this try, which is counted below
                entry.tryTimes--;
            }
            // Other IO errors, such as a dropped connection, keep the partial file and
            // currentLength, so the next try resumes with a Range request.
            if (entry.tryTimes < tryTimes - 1) {
                isInterrupt = false;
                entry.tryTimes++;
            } else {
                pauseDownloadInAccident();
            }

        } catch (Exception e) {
            if (null != phrikeListener) {
                phrikeListener.onPhrikeException(entry, e);
            }
            traceMessage(entry, entry.packName + " download Exception: " + e.toString());
            // Unlike the IO branch, any other exception discards the partial file, and
            // resetDownload itself counts the try.
            if (entry.tryTimes < tryTimes - 1) {
                isInterrupt = false;
                resetDownload(entry, destFile);
            } else {
                pauseDownloadInAccident();
            }
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }

            try {
                if (in != null) {
                    in.close();
                }
                if (localFile != null) {
                    localFile.close();
                }

                if (channel != null) {
                    channel.close();
                }
            } catch (Exception e) {
            }
            //出现切换任务需要对数据进行处理，将把状态复位到下载一次状态
            if (null != entry) {
                // A final status zeroes the try count, so the next start of this entry tries url1
                // first.
                if (entry.status == DownloadStatus.paused || entry.status == DownloadStatus.cancelled || entry.status == DownloadStatus.completed || entry.status == DownloadStatus.error) {
                    entry.tryTimes = 0;
                }
            }
            // Runs after every attempt, including retried and failed ones, so their progress is
            // persisted too.
            refreshData(destFile);
        }
    }

    /**
     * Blocking fallback: seeks to startPos and writes 3072-byte chunks until end of stream, pause
     * or cancel, adding each chunk to entry.currentLength. Null arguments return without writing.
     */
    private void writeFileByRandomAccessFile(RandomAccessFile localFile, BufferedInputStream in, int startPos) throws IOException {

        if (null == localFile || null == in) {
            return;
        }

        int read = 0;
        byte[] buffer = new byte[3072];
        localFile.seek(startPos);
        while (!entry.isCancelled && !entry.isPaused && (read = in.read(buffer, 0, buffer.length)) != -1) {
            localFile.write(buffer, 0, read);
            entry.currentLength += read;
            listener.onDownloadProgressChanged(entry.currentLength);
        }
        // Only a full read of a lengthless body fixes the total. For example, 7000 bytes read from
        // offset 0 set totalLength to 7000, which then passes the length check in download().
        if (read == -1 && entry.totalLength == 0) {
            entry.totalLength = entry.currentLength;
        }
    }

    /**
     * Maps exactly streamLength bytes at startPos in read-write mode; mapping past the end grows
     * the file to startPos + streamLength.
     */
    private void writeFileByNIO(FileChannel channel, BufferedInputStream in, int startPos, int streamLength) throws IOException {
        int read;
        byte[] buffer = new byte[3072];
        if (streamLength < 0) {
            // an answer without a length can't be mapped
            throw new IOException("no content length");
        }
        MappedByteBuffer byteBuffer = channel.map(FileChannel.MapMode.READ_WRITE, startPos, streamLength);
        // A body longer than streamLength makes put throw BufferOverflowException, which is not an
        // IOException and so reaches the generic handler in download().
        while (!entry.isCancelled && !entry.isPaused && (read = in.read(buffer, 0, buffer.length)) != -1) {
            byteBuffer.put(buffer, 0, read);
            entry.currentLength += read;
            listener.onDownloadProgressChanged(entry.currentLength);
        }
    }

    /**
     * Ends retrying after the last try: it marks the entry paused rather than failed, notifies the
     * owner and stops the run loop.
     */
    private void pauseDownloadInAccident() {
        entry.isPaused = true;
        entry.status = DownloadStatus.paused;
        listener.onDownloadPaused();
        isInterrupt = true;
    }

    /**
     * Used before the first try when the file is missing; unlike resetDownload, it leaves files
     * alone and zeroes the try count.
     */
    private void resetDownloadState(DownloadEntry entry) {
        entry.progress = 0;
        entry.currentLength = 0;
        entry.totalLength = 0;
        entry.status = DownloadStatus.downloading;
        entry.tryTimes = 0;
    }

    /**
     * Counts a failed try and discards progress. Deleting the file also clears filePath, so
     * refreshData later stores an empty path.
     */
    private void resetDownload(DownloadEntry entry, File destFile) {
        entry.progress = 0;
        entry.currentLength = 0;
        entry.totalLength = 0;
        entry.status = DownloadStatus.downloading;
        entry.tryTimes = entry.tryTimes + 1;
        if (destFile.exists()) {
            entry.filePath = "";
            destFile.delete();
        }
    }

    /**
     * refresh data in the database at the time when a task finished
     *
     * @param destFile
     */
    private void refreshData(File destFile) {
        // Cancelled entries keep their row but lose progress and file; error rows are deleted with
        // their file; any other status is upserted with the current path.
        if (entry.status == DownloadStatus.cancelled) {
            entry.progress = 0;
            entry.currentLength = 0;
            entry.totalLength = 0;
            //同时把文件删除
            if (destFile.exists()) {
                entry.filePath = "";
                destFile.delete();
            }
        } else if (entry.status == DownloadStatus.error) {
            DBController.getInstance().delete(entry);
            if (destFile.exists()) {
                destFile.delete();
            }
        } else {
            if (destFile.exists()) {
                entry.filePath = destFile.getAbsolutePath();
            }
            DBController.getInstance().newOrUpdate(entry);
        }

    }

    /**
     * Runs chmod 644 as a separate process without waiting for it; a failure to start it is only
     * printed.
     */
    private void chmod644(String fileName) {
        String[] command = {"chmod", "644", fileName};
        Runtime runtime = Runtime.getRuntime();

        try {
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取当前文件的MD5值
     */
    private static String getFileMd5(File updateFile) {
        try {
            MessageDigest digest = MessageDigest.getInstance("md5");
            FileInputStream in = new FileInputStream(updateFile);
            byte[] buffer = new byte[1024 * 10];
            int len;
            while (true) {
                len = in.read(buffer);
                if (len == -1) {
                    break;
                }
                digest.update(buffer, 0, len);
            }
            byte[] bytes = digest.digest();
            StringBuffer sb = new StringBuffer();
            for (byte b : bytes) {
                // Pads each byte to two lowercase hex digits, so 0x0A becomes "0a" and the digest
                // gives 32 characters.
                String s = Integer.toHexString(b & 0xFF);
                if (s.length() == 1) {
                    sb.append("0");
                }
                sb.append(s);
            }
            try {
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception while reading or hashing yields this empty string.
        return "";
    }

    /**
     * Listener errors are swallowed, so tracing cannot abort a download.
     */
    private void traceMessage(DownloadEntry entry, String message) {
        try {
            if (null != phrikeListener) {
                phrikeListener.onPhrikeTrace(entry, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callbacks to the owner of this thread; onDownloadProgressChanged receives the absolute byte
     * count, not a percentage.
     */
    interface DownloadListener {
        void onDownloadCancelled();

        void onDownloadCompleted();

        void onDownloadPaused();

        void onDownloadProgressChanged(int currentLength);
    }
}
