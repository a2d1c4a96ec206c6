/*
 * Base for the throttled queues. add stores an item through handle, puts it at the head of an
 * in-memory list and starts a worker thread unless one is marked as started. The worker fills the
 * list from loadPending, then calls process repeatedly, keeping at least intervalMillis between
 * calls. It stops when the list stays empty after a refill or DeviceIds.isAvailable() turns false.
 * The add, fill, poll and start steps synchronize on the instance; subclasses decide what process
 * removes and how long the interval is.
 */
package app.ad.queue;

import android.support.annotation.Nullable;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import app.device.DeviceIds;

public abstract class ThrottledQueue<T> implements Runnable {
    public LinkedList<T> queue = new LinkedList<>();
    public long intervalMillis = 6000L; // 默认间隔6秒
    public boolean started = false;
    /**
     * Starts at 0, so the very first cycle runs without waiting. Later runs measure from the last
     * process call, even one made by an earlier worker.
     */
    public AtomicLong lastRunTime = new AtomicLong(0);

    public boolean isEmpty() {
        return queue == null || queue.isEmpty();
    }

    @Nullable
    public abstract List<T> loadPending();

    public abstract void handle(T data) throws Throwable;

    public abstract void process();

    private void fillFromSource() {
        synchronized (this) {
            List<T> pendingList = loadPending();
            if (pendingList != null && !pendingList.isEmpty()) {
                for (T item : pendingList) {
                    // contains uses equals, so a stored item that is already queued in memory is
                    // not added twice.
                    if (!queue.contains(item)) {
                        queue.add(item);
                    }
                }
            }
        }
    }


    public void add(T data) {
        if (data == null) {
            return;
        }
        synchronized (this) {
            try {
                handle(data);
            } catch (Throwable e) {
            }
            if (!queue.contains(data)) {
                queue.addFirst(data);
            }
            startWorker();
        }
    }

    public void startWorker() {
        synchronized (this) {
            try {
                if (!started) {
                    started = true;
                    new Thread(this).start();
                }
            } catch (Throwable e) {
                started = false;
            }
        }
    }

    @Override
    public void run() {
        try {
            fillFromSource();
            while (!isEmpty() && DeviceIds.isAvailable()) {

                // 等待间隔
                long elapsedTime = System.currentTimeMillis() - lastRunTime.get();
                if (elapsedTime < intervalMillis) {
                    // Example: with a 6000 ms interval and 5950 ms elapsed, the gap is 50 ms,
                    // which is raised to the 100 ms floor.
                    long sleepTime = Math.max(100, intervalMillis - elapsedTime);
                    try {
                        Thread.sleep(sleepTime);
                    } catch (InterruptedException e) {
                        // 忽略中断异常
                    }
                }

                // 执行处理逻辑
                process();

                // 更新最后运行时间
                lastRunTime.set(System.currentTimeMillis());

                // 检查是否仍应继续
                if (!DeviceIds.isAvailable()) {
                    break;
                }

                // 如果队列为空，尝试重新填充
                if (isEmpty()) {
                    fillFromSource();
                }
            }

        } catch (Throwable ignored) {
        }
        // Reached on a normal end, a break or a caught Throwable. Resetting started here lets a
        // later add or startWorker launch a new thread.
        clearQueue();
    }

    public int size() {
        if (isEmpty()) {
            return 0;
        }
        return queue.size();
    }

    public synchronized T poll() {
        if (isEmpty()) {
            return null;
        }
        try {
            T data = queue.removeFirst();
            return data;
        } catch (Throwable e) {
        }
        return null;
    }


    private void clearQueue() {
        if (queue == null) {
            return;
        }
        queue.clear();
        started = false;
    }

    public void setIntervalMillis(Long time) {
        intervalMillis = time;
    }
}
