/*
 * Runs the runnable on the calling thread before execute returns, so its exceptions reach the
 * caller.
 */
package synchronized_.synchronized_.synchronized_.protected_.instanceof_.instanceof_.dispatch;

public final class DirectDispatcher implements Dispatcher {
    public static final DirectDispatcher INSTANCE = new DirectDispatcher();

    @Override
    public void execute(Runnable runnable) {
        runnable.run();
    }
}
