/*
 * Builds two thread pools, one for network and one for database work, with identical sizing and
 * separate queues and thread names. Both are created once in the static initializer. A static map
 * from URL to Thread lets VideoCache skip a download whose URL is already present.
 */
package synchronized_.synchronized_.synchronized_.protected_.instanceof_.instanceof_.executor;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadPools {
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * Clamps CPU_COUNT - 1 into [2, 4]: 8 CPUs give 4, 4 CPUs give 3, and 2 CPUs give 2.
     */
    public static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));

    /**
     * For example, 8 CPUs give 17.
     */
    public static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;


    /**
     * volatile applies to the field reference, not to operations on the HashMap it points to.
     */
    public static volatile Map<String, Thread> threads = new HashMap<>();

    public static Map<String, Thread> getThreads() {
        return threads;
    }

    public static void putThread(String url, Thread thread) {
        threads.put(url, thread);
    }

    /**
     * Removing a key that is absent leaves the map unchanged.
     */
    public static void removeThread(Object url) {
        threads.remove(url);
    }

    /**
     * Threads are named "EutheniaNET #1", "EutheniaNET #2" and so on, one number per created
     * thread.
     */
    public static final ThreadFactory netThreadFactory = new ThreadFactory() {
        public final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(@NonNull Runnable r) {
            return new Thread(r, "EutheniaNET #" + counter.getAndIncrement());
        }
    };

    /**
     * Holds up to 128 waiting tasks; once it is full and MAX_POOL_SIZE threads are busy,
     * DiscardOldestPolicy drops the oldest queued task.
     */
    public static final BlockingQueue<Runnable> netQueue = new LinkedBlockingQueue<>(128);

    public static final Executor netExecutor;

    public static final ThreadFactory dbThreadFactory = new ThreadFactory() {
        public final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(@NonNull Runnable r) {
            return new Thread(r, "EutheniaDB #" + counter.getAndIncrement());
        }
    };

    public static final BlockingQueue<Runnable> dbQueue = new LinkedBlockingQueue<>(128);

    public static final Executor dbExecutor;

    static {
        // ThreadPoolExecutor adds threads beyond the core size only when the queue is full, so
        // extra threads appear only after 128 tasks are waiting. allowCoreThreadTimeOut lets even
        // core threads exit after 30 idle seconds, so a pool can shrink to zero threads.
        ThreadPoolExecutor tmpExecutor;
        tmpExecutor = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAX_POOL_SIZE,
                30, TimeUnit.SECONDS,
                netQueue,
                netThreadFactory,
                new ThreadPoolExecutor.DiscardOldestPolicy());
        tmpExecutor.allowCoreThreadTimeOut(true);
        netExecutor = tmpExecutor;

        // The database pool uses the same limits and policy but its own queue and thread factory,
        // so work on one pool never fills the other's queue.
        tmpExecutor = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAX_POOL_SIZE,
                30, TimeUnit.SECONDS,
                dbQueue,
                dbThreadFactory,
                new ThreadPoolExecutor.DiscardOldestPolicy());
        tmpExecutor.allowCoreThreadTimeOut(true);
        dbExecutor = tmpExecutor;
    }
}
