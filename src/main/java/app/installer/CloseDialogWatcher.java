package app.installer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its callback when the system closes its dialogs (Home or recent apps pressed).
 */
public class CloseDialogWatcher extends BroadcastReceiver {

    public interface CloseCallback {
        void onCloseSystemDialogs();
    }

    private final Context context;
    private CloseCallback callback;

    public CloseDialogWatcher(Context context) {
        this.context = context;
    }

    public void setCallback(CloseCallback callback) {
        this.callback = callback;
    }

    /**
     * Each register needs exactly one unregister. Unregistering a receiver that isn't registered
     * throws IllegalArgumentException.
     */
    public void register() {
        context.registerReceiver(this, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void unregister() {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive before setCallback, or after it is set to null, are dropped.
        if (callback != null) {
            callback.onCloseSystemDialogs();
        }
    }
}
