package app.ad.sdk.device.callback;

/**
 * A one-method function from an input to an output.
 */
public interface Callback<I, O> {
    /**
     * The output may be ignored; CacheDownloadTask calls this only to hand over a path.
     */
    O call(I input);
}
