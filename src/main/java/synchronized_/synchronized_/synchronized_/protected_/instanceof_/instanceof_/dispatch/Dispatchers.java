/*
 * Exposes the three singleton dispatchers as constants and wraps any Executor as a Dispatcher.
 */
package synchronized_.synchronized_.synchronized_.protected_.instanceof_.instanceof_.dispatch;

import java.util.concurrent.Executor;

public final class Dispatchers {
    public static final MainThreadDispatcher MAIN = MainThreadDispatcher.INSTANCE;

    public static final DirectDispatcher DIRECT = DirectDispatcher.INSTANCE;

    public static final ThreadDispatcher THREAD = ThreadDispatcher.INSTANCE;

    /**
     * Each call builds a new wrapper; nothing is cached.
     */
    public static ExecutorDispatcher fromExecutor(Executor executor) {
        return new ExecutorDispatcher(executor);
    }
}
