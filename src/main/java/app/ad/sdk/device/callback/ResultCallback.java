package app.ad.sdk.device.callback;

/**
 * The result of an asynchronous call: a value or a failure.
 */
public interface ResultCallback<T> {
    void onSuccess(T result);

    /**
     * Takes a Throwable, so errors as well as exceptions can be reported.
     */
    void onFailed(Throwable t);
}
