package app.installer;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the download status of the app ad to every registered view.
 */
public class ListenerRegistry {

    private static ListenerRegistry instance;

    private final List<StatusListener> listeners = new ArrayList<>();

    private ListenerRegistry() {
    }

    public static synchronized ListenerRegistry getInstance() {
        if (instance == null) {
            instance = new ListenerRegistry();
        }
        return instance;
    }

    public synchronized void addListener(StatusListener listener) {
        // A listener added twice is kept once, so it is called once per status.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(StatusListener listener) {
        listeners.remove(listener);
    }

    public synchronized void notifyStatus(String status, int progress) {
        // Iterates over a copy so a listener can remove itself during the call. Listeners run
        // while the registry lock is held.
        for (StatusListener listener : new ArrayList<>(listeners)) {
            listener.onStatus(status, progress);
        }
    }
}
