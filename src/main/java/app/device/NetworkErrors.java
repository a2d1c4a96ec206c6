/*
 * Treats unknown-host and timeout exceptions, subclasses included, as network errors; any other
 * throwable or null yields false.
 */
package app.device;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

public final class NetworkErrors {


    public static boolean isNetworkError(Throwable e) {
        return (e instanceof UnknownHostException)
                || (e instanceof TimeoutException)
                || (e instanceof SocketTimeoutException);
    }

}
