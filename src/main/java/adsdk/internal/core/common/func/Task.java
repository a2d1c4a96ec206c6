package adsdk.internal.core.common.func;

/**
 * One unit of work with a result, run by a transaction or a retry.
 */
public interface Task<T> {
    /**
     * Declared to throw Throwable, so a runner has to catch Throwable, not just Exception.
     */
    T execute() throws Throwable;
}
