package com.dalsaria.flames.phrike.contract;

import com.dalsaria.flames.phrike.entity.DownloadEntry;

import java.io.IOException;

/**
 * Callbacks for download state; onPhrikeUpdate is driven by DataChanger notifications once the
 * listener is registered.
 */
public interface PhrikeListener {

    void onPhrikeStart(DownloadEntry entry);
    void onPhrikeNoSpace(DownloadEntry entry);
    void onPhrikeConnect(DownloadEntry entry);
    void onPhrikeUpdate(DownloadEntry entry);
    void onPhrikeException(DownloadEntry entry, Exception e);
    void onPhrikeIOException(DownloadEntry entry, IOException e);
    void onPhrikeTrace(DownloadEntry entry, String message);

    /** A download finished with its file in place. */
    default void onPhrikeComplete(DownloadEntry entry) {
    }

    /** A download failed on its last try. */
    default void onPhrikeError(DownloadEntry entry) {
    }
}
