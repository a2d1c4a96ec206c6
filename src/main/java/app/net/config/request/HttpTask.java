package app.net.config.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import ad.http.response.HttpBaseResponse;
import app.net.error.ApiException;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.instanceof_.dispatch.Dispatcher;

/**
 * Runs one {@link HttpRequest2}: the registered interceptors, the connection, the parse into the
 * request's response object, and the listener's answer on the request's executor.
 */
public abstract class HttpTask<R extends HttpBaseResponse> implements Runnable {

    @NonNull
    public final HttpRequest2<R> request;

    public HttpTask(@NonNull HttpRequest2<R> request) {
        this.request = request;
    }

    @NonNull
    public HttpRequest2<R> getRequest() {
        return request;
    }

    @NonNull
    public abstract String transformUrl(@NonNull String url) throws Throwable;

    public abstract void appendPostParams(@NonNull StringBuilder builder) throws Throwable;

    /**
     * Interceptors run before the URL, headers and method are read, so changes they make to the
     * request take effect.
     */
    public void applyInterceptors() throws Throwable {
        for (RequestInterceptor interceptor : RequestRegistry.getInstance().getInterceptors()) {
            interceptor.intercept(request);
        }
    }

    /**
     * Runs the task on the dispatcher.
     */
    public void accept(Dispatcher dispatcher) {
        dispatcher.execute(this);
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            applyInterceptors();
            conn = (HttpURLConnection) new URL(transformUrl(request.getUrl())).openConnection();
            conn.setConnectTimeout(request.getConnectTimeout());
            conn.setReadTimeout(request.getReadTimeout());
            TreeMap<String, String> headers = request.getHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // The match is exact and case-sensitive: only "Post" sends a body, and any other value
            // goes out as a GET.
            if ("Post".equals(request.getMethod())) {
                StringBuilder body = new StringBuilder();
                appendPostParams(body);
                // The method and doOutput have to be set before getOutputStream, which opens the
                // request.
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            final R response = parseResponse(conn, conn.getResponseCode());
            if (response.isSuccess()) {
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        // Exceptions thrown by the listener are swallowed here and never reach the
                        // executor.
                        try {
                            request.getListener().onSuccess(response);
                        } catch (Throwable ignored) {
                        }
                    }
                });
            } else {
                // A missing code is reported as -1, the same code used for thrown failures.
                fail(response.getCode() == null ? -1 : response.getCode(), response.getMsg(),
                        new ApiException("response code = " + response.getCode() + ", msg = " + response.getMsg()));
            }
        } catch (Throwable t) {
            // String.valueOf turns a null message into the text "null".
            fail(-1, String.valueOf(t.getMessage()), t);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Parses the body of a 2xx/3xx answer into the request's response object; other answers throw.
     */
    public R parseResponse(HttpURLConnection conn, int responseCode) throws Throwable {
        // The connection reports -1 for an answer that isn't valid HTTP. This throw is caught in
        // run(), so HTTP errors reach the listener with code -1.
        if (responseCode <= 0 || responseCode >= 400) {
            throw new ApiException("ResponseCode: " + responseCode + ", errorStream: " + readStream(conn.getErrorStream()) + ", request: " + request, null);
        }
        // The request's own response object is filled in place and returned.
        R pending = request.getPendingResponse();
        pending.parse(readStream(conn.getInputStream()).toString(), HttpBaseResponse.class);
        return pending;
    }

    /**
     * The whole stream as text; a null stream gives an empty builder.
     */
    @NonNull
    public StringBuilder readStream(@Nullable InputStream in) throws Throwable {
        StringBuilder builder = new StringBuilder();
        if (in == null) {
            return builder;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            char[] buffer = new char[1024];
            for (int n; (n = reader.read(buffer)) != -1; ) {
                builder.append(buffer, 0, n);
            }
        }
        return builder;
    }

    private void fail(final int code, final String msg, final Throwable t) {
        deliver(new Runnable() {
            @Override
            public void run() {
                try {
                    request.getListener().onFailure(code, msg, t);
                } catch (Throwable ignored) {
                }
            }
        });
    }

    private void deliver(Runnable answer) {
        // Without a listener, neither success nor failure is delivered, and the executor is not
        // used.
        if (request.getListener() != null) {
            request.getExecutor().execute(answer);
        }
    }
}
