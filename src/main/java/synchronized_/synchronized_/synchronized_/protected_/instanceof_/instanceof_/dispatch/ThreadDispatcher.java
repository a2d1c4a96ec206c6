/*
 * Starts a new Thread for every runnable, with no pooling or limit; execute returns once the
 * thread has started.
 */
package synchronized_.synchronized_.synchronized_.protected_.instanceof_.instanceof_.dispatch;

public final class ThreadDispatcher implements Dispatcher {
    public static final ThreadDispatcher INSTANCE = new ThreadDispatcher();

    @Override
    public void execute(Runnable runnable) {
        new Thread(runnable).start();
    }
}
