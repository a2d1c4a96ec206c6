package sdk.ads.internal.engine.logic.ad.base;

import sdk.ads.internal.engine.data.thread.callback.ExecutorType;
import sdk.ads.internal.engine.data.thread.executor.ExecutorProvider;

/**
 * Runs work on the dbExecutor so callers share one executor for database-side tasks.
 */
public class ThreadPoster implements Registrable {

    public void post(Runnable runnable) {

        ExecutorProvider.fromExecutor(ExecutorType.dbExecutor).post(runnable);
    }
}
