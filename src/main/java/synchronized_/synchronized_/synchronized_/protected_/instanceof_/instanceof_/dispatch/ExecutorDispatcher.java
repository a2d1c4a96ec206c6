/*
 * Forwards each runnable to a wrapped Executor, so queuing, rejection and threading all follow
 * that executor.
 */
package synchronized_.synchronized_.synchronized_.protected_.instanceof_.instanceof_.dispatch;

import android.support.annotation.NonNull;

import java.util.concurrent.Executor;

public class ExecutorDispatcher implements Dispatcher {
    public Executor executor;

    public ExecutorDispatcher(@NonNull Executor executor) {
        this.executor = executor;
    }

    @Override
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
