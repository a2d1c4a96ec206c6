/*
 * Runs a Task and, on any Exception, calls itself again; with maxRetries 3 that allows at most
 * four attempts before the last exception is rethrown.
 */
package app.ads.sdk.core.data.local.access;

import adsdk.internal.core.common.func.Task;

public class RetryTask<T> {
   public  int maxRetries = 3;

   public int retryCount;
   public Task<T> task;

    public RetryTask(Task<T> task) {
        this.task = task;
    }

    public T execute() throws Throwable {
        try {
            return task.execute();
        } catch (Exception e) {

            if (retryCount >= maxRetries) {
                throw  e;
            }

            // The counter is never reset, so calling execute again on the same instance gets only
            // the retries that are left.
            retryCount++;
            return execute();
        }
    }

}
