package com.dalsaria.flames.provider.bll.application.configuration.scheduler;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The thread pools behind the provider's network and database schedulers.
 */
final class SchedulerBridge {
    /**
     * At most three network tasks run at once. Database tasks run one at a time, in submission
     * order.
     */
    static final Executor THREAD_POOL_EXECUTOR_NETWORK = Executors.newFixedThreadPool(3);
    static final Executor THREAD_POOL_EXECUTOR_DATABASE = Executors.newSingleThreadExecutor();
}
