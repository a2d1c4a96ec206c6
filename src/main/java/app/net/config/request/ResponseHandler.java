/*
 * Task for requests whose pending response is a MonitorFakeResponse. It runs no interceptors,
 * keeps the URL and body as given, and records the status code and both stream bodies into the
 * request's own pending response object.
 */
package app.net.config.request;

import android.support.annotation.NonNull;

import java.net.HttpURLConnection;

import ad.http.response.MonitorFakeResponse;
import app.net.error.ApiException;

/**
 * Task for a {@link MonitorFakeResponse}: stores the response code and the raw success and error bodies.
 */
public class ResponseHandler extends HttpTask<MonitorFakeResponse> {


    public ResponseHandler(@NonNull HttpRequest2<MonitorFakeResponse> request) {
        super(request);
    }

    @Override
    public void applyInterceptors() throws Throwable {
        // no-op
    }

    @Override
    public MonitorFakeResponse parseResponse(HttpURLConnection conn, int responseCode) throws Throwable {
        MonitorFakeResponse handler = this.request.getPendingResponse();
        // A code of 400 or more, or of zero or less, throws ApiException carrying the error stream
        // text and the request's toString. For 1 to 399 the code is stored. Example: 404 throws,
        // while 204 stores 204.
        if (responseCode <= 0 || responseCode >= 400) {
            throw new ApiException("ResponseCode: " + responseCode + ", errorStream: " + readStream(conn.getErrorStream()).toString() + ", request: " + request, null);
        }
        handler.setCode(responseCode);
        StringBuilder result = readStream(conn.getInputStream());
        // The error stream is read even on success. HttpURLConnection.getErrorStream usually
        // returns null below 400, so what errorResult holds in that case depends on how readStream
        // handles null.
        StringBuilder errorResult = readStream(conn.getErrorStream());
        handler.setSucceedStr(result.toString());
        handler.setErrorStr(errorResult.toString());
        return handler;
    }

    @NonNull
    @Override
    public String transformUrl(@NonNull String url) throws Throwable {
        return url;
    }

    @Override
    public void appendPostParams(@NonNull StringBuilder builder) throws Throwable {
        // no-op
    }
}
