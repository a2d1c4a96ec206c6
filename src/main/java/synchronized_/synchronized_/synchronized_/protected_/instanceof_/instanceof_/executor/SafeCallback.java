/*
 * Base class for ResultCallback implementations that swallows any Throwable thrown by subclass
 * handlers. The final onSuccess and onFailed methods forward to handleSuccess and handleFailure.
 * The no-argument constructor stores Dispatchers.MAIN in dispatcher.
 */
package synchronized_.synchronized_.synchronized_.protected_.instanceof_.instanceof_.executor;

import android.support.annotation.Nullable;

import synchronized_.synchronized_.synchronized_.protected_.instanceof_.instanceof_.dispatch.Dispatcher;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.instanceof_.dispatch.Dispatchers;
import app.ad.sdk.device.callback.ResultCallback;

 public abstract class SafeCallback<T> implements ResultCallback<T> {
    public static final String TAG = "instanceof";

    public Dispatcher dispatcher;

    public SafeCallback() {
        this(Dispatchers.MAIN);
    }

    /**
     * A null argument leaves dispatcher null rather than falling back to MAIN.
     */
    public SafeCallback(@Nullable Dispatcher dispatcher) {
        if (dispatcher != null) this.dispatcher = dispatcher;
    }

    public abstract void handleSuccess(T result);

    public abstract void handleFailure(Throwable t);

    /**
     * Final, so subclasses put their logic in handleSuccess; an exception there is dropped with no
     * log.
     */
    @Override
    public final void onSuccess(final T result) {
        try {
            handleSuccess(result);
        } catch (Throwable ignore) {
        }
    }

    /**
     * Mirrors onSuccess for failures: anything thrown by handleFailure is ignored.
     */
    @Override
    public final void onFailed(final Throwable t) {
        try {
            handleFailure(t);
        } catch (Throwable ignore) {
        }
    }
}
