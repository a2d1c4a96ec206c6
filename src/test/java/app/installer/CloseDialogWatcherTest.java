package app.installer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CloseDialogWatcherTest {

    @Test
    public void homeTellsTheCallbackUntilUnregistered() {
        Application app = RuntimeEnvironment.getApplication();
        // An array is used because a lambda can change an element but not a local int.
        int[] calls = {0};
        CloseDialogWatcher watcher = new CloseDialogWatcher(app);
        watcher.setCallback(() -> calls[0]++);
        watcher.register();
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        // Broadcasts reach receivers only when the main looper runs, hence the idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, calls[0]);

        watcher.unregister();
        // Once unregistered, the watcher no longer receives the broadcast, so the count stays at
        // 1.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, calls[0]);
    }
}
