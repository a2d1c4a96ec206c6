/*
 * Hands each posted task to the database thread pool, through a dispatcher built from that
 * executor on every call.
 */
package sdk.ads.internal.engine.logic.ad.base;

import synchronized_.synchronized_.synchronized_.protected_.instanceof_.instanceof_.dispatch.Dispatchers;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.instanceof_.executor.ThreadPools;

public class ThreadPoster implements Registrable {

    public void post(Runnable runnable) {

        Dispatchers.fromExecutor(ThreadPools.dbExecutor).execute(runnable);
    }
}
