/*
 * Registers scheduler factories in SchedulerSelector under integer keys, one wrapping the
 * SchedulerBridge network thread pool and one wrapping its database pool, and exposes the database
 * scheduler.
 */
package com.dalsaria.flames.provider.bll.application.configuration.scheduler;

import com.dalsaria.flames.provider.support.bridge.testable.rx.scheduler.SchedulerSelector;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public final class ProviderSchedulers {
    public static Scheduler db() {
        // Looks up key 4997, the same key initialize binds to the database pool, so this lookup
        // depends on initialize having run.
        return SchedulerSelector.get().<Scheduler>getScheduler(4997);
    }

    public static void initialize() {
        SchedulerSelector selector = SchedulerSelector.get();
        selector.putScheduler(34617, new SchedulerSelector.SchedulerCreation() {//网络请求
            @Override
            public Object create() {
                return Schedulers.from(SchedulerBridge.THREAD_POOL_EXECUTOR_NETWORK);
            }
        });
        selector.putScheduler(4997, new SchedulerSelector.SchedulerCreation() {//数据库访问
            @Override
            public Object create() {
                return Schedulers.from(SchedulerBridge.THREAD_POOL_EXECUTOR_DATABASE);
            }
        });
    }
}
