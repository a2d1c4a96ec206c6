package adsdk.internal.core.common.func;

/**
 * Work without a result, run inside a database transaction.
 */
public interface TransactionRunnable {
    /**
     * Any Throwable may escape, and the caller decides what it means for the transaction.
     */
    void run() throws Throwable;
}
