package app.ad.preload;

import static org.junit.Assert.fail;

import java.util.Map;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import synchronized_.synchronized_.synchronized_.protected_.instanceof_.instanceof_.executor.ThreadPools;

/**
 * Test helper: waits until the work that the ad SDK's start (MyApplication.onCreate,
 * DalsariaAdManager.init) runs in the background is done: the switch request and the device
 * registration, which reach the stand-in server whenever an earlier test has started it, and the
 * splash preload's store work. A test that reopens the store (AdDatabase.instance = null) before
 * that could have the preload open a second connection to the same file, or swap the instance under
 * a transaction, and fail with "database is locked"; one that counts requests could count them.
 */
public final class StartUp {
    private StartUp() {
    }

    public static void await() {
        // Network requests are drained first, so none is still in flight when a test counts them.
        drain(ThreadPools.netExecutor);
        // the preload's own thread, until it has handed its store work to the dbExecutor
        long end = System.currentTimeMillis() + 15000;
        // Polled every 10 ms, for up to 15 seconds.
        while (preloadThreadRunning()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting: the SDK's preload");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Drained last, because the preload hands its store work to this pool only as it finishes.
        drain(ThreadPools.dbExecutor);
    }

    /**
     * Once every core thread of the pool runs one of these, all that was handed to the pool before
     * has finished: its queue is first in, first out, and it adds threads past the core ones only
     * when the queue is full.
     */
    private static void drain(Executor executor) {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) executor;
        // With a core size of 0 the barrier has one party, and the caller passes it at once.
        int threads = pool.getCorePoolSize();
        CyclicBarrier all = new CyclicBarrier(threads + 1);
        for (int i = 0; i < threads; i++) {
            pool.execute(() -> {
                try {
                    // Each task holds its thread until all have arrived, so no thread takes two of
                    // them. A timeout here surfaces as the caller's own timeout, which fails the
                    // test.
                    all.await(15, TimeUnit.SECONDS);
                } catch (Exception ignored) {
                }
            });
        }
        try {
            all.await(15, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError("the SDK's background work did not finish", e);
        }
    }

    /** A thread in AdCacheManager's code, or a plain thread that was started and runs no code yet. */
    private static boolean preloadThreadRunning() {
        String name = AdCacheManager.class.getName();
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            // Skipped, because a call made from AdCacheManager's code would otherwise wait on
            // itself.
            if (thread.getKey() == Thread.currentThread()) {
                continue;
            }
            // A thread that has just started has an empty stack and still carries its default
            // "Thread-N" name.
            if (thread.getValue().length == 0 && thread.getKey().getName().matches("Thread-\\d+")) {
                return true;
            }
            for (StackTraceElement frame : thread.getValue()) {
                // Nested and anonymous classes, whose names end in "$…", count as well.
                if (frame.getClassName().equals(name) || frame.getClassName().startsWith(name + "$")) {
                    return true;
                }
            }
        }
        return false;
    }
}
