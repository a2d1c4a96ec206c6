/*
 * Posts runnables to a Handler bound to the main Looper. They run later on the main thread in
 * posting order, while execute returns at once.
 */
package synchronized_.synchronized_.synchronized_.protected_.instanceof_.instanceof_.dispatch;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadDispatcher implements Dispatcher {
    public static final MainThreadDispatcher INSTANCE = new MainThreadDispatcher();

    /**
     * Created when the class loads and shared by every execute call.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable runnable) {
        // The boolean returned by post is ignored.
        handler.post(runnable);
    }
}
