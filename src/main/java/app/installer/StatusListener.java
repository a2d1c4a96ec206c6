package app.installer;

/**
 * A view that shows the download status text and its progress (0..100).
 */
public interface StatusListener {

    /**
     * Called on whichever thread calls ListenerRegistry.notifyStatus.
     */
    void onStatus(String status, int progress);
}
