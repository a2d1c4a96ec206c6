/*
 * Holds the settings of one HTTP call and builds and starts the task that performs it. Callers
 * create an instance through the factory methods, chain setters for method, timeouts, parameters
 * and listener, and then call send. send asks createTask for a task: a ResponseHandler when the
 * pending response is a MonitorFakeResponse, and otherwise the factory registered in
 * RequestRegistry under the method name. The task is handed the taskAdScheduler dispatcher, and
 * any failure to build or start it is reported to the listener through the executor dispatcher.
 */
package app.net.config.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

import ad.http.response.HttpBaseResponse;
import ad.http.response.MonitorFakeResponse;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.instanceof_.dispatch.Dispatcher;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.instanceof_.dispatch.Dispatchers;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.instanceof_.executor.ThreadPools;

public class HttpRequest2<R extends HttpBaseResponse> {

    public static final String tag = "abstract";

    public String url;

    /**
     * Dispatcher on which send delivers the failure callback; it is MAIN by default.
     */
    public Dispatcher executor;

    /**
     * Holds "Get" or "Post" as set by get() and post(). RequestRegistry uses it as a
     * case-sensitive key to pick the task factory.
     */
    public String method;

    /**
     * The setters replace zero or negative values with 30000, the same value the constructor sets.
     */
    public int connectTimeout;

    public int readTimeout;

    public boolean generalParametersEnable;

    /**
     * Sorted by key because it is a TreeMap. This map and the other parameter maps stay null until
     * the first add, so code that reads them must check for null.
     */
    @Nullable
    public TreeMap<String, String> parameters;

    @Nullable
    public TreeMap<String, String> headers;

    /**
     * GetRequest sends these as the query string and PostRequest sends them as a form body.
     */
    @Nullable
    public TreeMap<String, String> submitParameters;

    @Nullable
    public TreeMap<String, JSONObject> jsonParameters;

    @Nullable
    public TreeMap<String, JSONArray> arrayParameters;

    /**
     * Dispatcher passed to the task's accept in send. The no-argument constructor sets DIRECT, and
     * the two-argument constructor sets a dispatcher wrapping ThreadPools.netExecutor.
     */
    public Dispatcher taskAdScheduler;

    @NonNull
    public R pendingResponse;

    @Nullable
    public ResponseCallback<R> listener;

    /**
     * Default value is false
     */
    public boolean cacheEnabled;

    /**
     * Default value is false
     */
    public boolean asyncEnabled;

    /**
     * This class has no setter for it, so here it keeps its default of false.
     */
    public boolean retryOnFailure;


    @VisibleForTesting
    public HttpRequest2() {
        // Defaults only: url and pendingResponse stay null until the other constructors set them.
        this.generalParametersEnable = true;
        this.method = "Get";
        this.connectTimeout = 30000;
        this.readTimeout = 30000;
        executor = Dispatchers.MAIN;
        this.taskAdScheduler = Dispatchers.DIRECT;
    }

    public HttpRequest2(String url, @NonNull R pendingResponse,
                 Dispatcher taskAdScheduler) {
        // this() applies the defaults first, and then the given dispatcher replaces DIRECT.
        this();
        this.url = url;
        this.pendingResponse = pendingResponse;
        this.taskAdScheduler = taskAdScheduler;

    }

    public HttpRequest2(String url, @NonNull R pendingResponse) {
        // The two-argument form runs tasks on the shared network thread pool.
        this(url, pendingResponse, Dispatchers.fromExecutor(ThreadPools.netExecutor));
    }

    public static <T extends HttpBaseResponse> HttpRequest2<T> createRequest(String url, T pendingResponse) {
        return new HttpRequest2<>(url, pendingResponse);
    }

    public static <T extends HttpBaseResponse> HttpRequest2<T> createRequestWithExecutor(String url, T pendingResponse, Dispatcher taskAdScheduler) {
        return new HttpRequest2<>(url, pendingResponse, taskAdScheduler);
    }


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public HttpRequest2<R> get() {
        this.method = "Get";
        return this;
    }

    public HttpRequest2<R> post() {
        this.method = "Post";
        return this;
    }

    public HttpRequest2<R> setConnectTimeout(int connectTimeout) {
        // Example: a value of 0 or -5 stores 30000.
        if (connectTimeout <= 0) {
            connectTimeout = 30000;
        }
        this.connectTimeout = connectTimeout;
        return this;
    }

    public int getConnectTimeout() {
        return this.connectTimeout;
    }

    public HttpRequest2<R> setReadTimeout(int readTimeout) {
        if (readTimeout <= 0) {
            readTimeout = 30000;
        }
        this.readTimeout = readTimeout;
        return this;
    }

    public int getReadTimeout() {
        return this.readTimeout;
    }

    public boolean isGeneralParametersEnable() {
        return generalParametersEnable;
    }

    public HttpRequest2<R> setGeneralParametersEnable(boolean generalParametersEnable) {
        this.generalParametersEnable = generalParametersEnable;
        return this;
    }

    @Nullable
    public TreeMap<String, String> getParameters() {
        return parameters;
    }

    /**
     * A null value is skipped, so adding null never creates the map. Other values are turned into
     * strings with String.valueOf, and a repeated key replaces the earlier value.
     */
    public HttpRequest2<R> addParameter(String key, @Nullable Object value) {
        if (value != null) {
            if (parameters == null) {
                parameters = new TreeMap<>();
            }
            parameters.put(key, String.valueOf(value));
        }
        return this;
    }

    @Nullable
    public TreeMap<String, String> getHeaders() {
        return headers;
    }

    /**
     * Follows the same rules as addParameter, but fills the map that the GET and POST tasks send.
     */
    public HttpRequest2<R> addSubmitParameter(String key, @Nullable Object value) {
        if (value != null) {
            if (submitParameters == null) {
                submitParameters = new TreeMap<>();
            }
            submitParameters.put(key, String.valueOf(value));
        }
        return this;
    }

    @Nullable
    public TreeMap<String, String> getSubmitParameters() {
        return submitParameters;
    }

    @Nullable
    public TreeMap<String, JSONObject> getJsonParameters() {
        return jsonParameters;
    }

    @Nullable
    public TreeMap<String, JSONArray> getArrayParameters() {
        return arrayParameters;
    }

    @NonNull
    public R getPendingResponse() {
        return pendingResponse;
    }

    @Nullable
    public ResponseCallback<R> getListener() {
        return listener;
    }

    public HttpRequest2<R> setListener(ResponseCallback<R> listener) {
        this.listener = listener;
        return this;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public HttpRequest2<R> setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
        return this;
    }

    public boolean isAsyncEnabled() {
        return this.asyncEnabled;
    }

    public HttpRequest2<R> setAsyncEnabled(boolean asyncEnabled) {
        this.asyncEnabled = asyncEnabled;
        return this;
    }

    public boolean isRetryOnFailure() {
        return retryOnFailure;
    }

    /**
     * Stores the JSONArray itself, not a string, and skips null in the same way as the other add
     * methods.
     */
    public HttpRequest2<R> addArrayParameter(String key, @Nullable JSONArray value) {
        if (value != null) {
            if (arrayParameters == null) {
                arrayParameters = new TreeMap<>();
            }
            arrayParameters.put(key, value);
        }
        return this;
    }

    @NonNull
    public Dispatcher getExecutor() {
        return executor;
    }

    public HttpRequest2<R> setExecutor(@NonNull Dispatcher executor) {
        this.executor = executor;
        return this;
    }

    /**
     * 创建请求任务
     */
    @VisibleForTesting
    public HttpTask<?> createTask() throws Throwable {
        // A MonitorFakeResponse skips the registry, so ResponseHandler is used whatever the method
        // is. The unchecked cast holds because pendingResponse has type R.
        if (pendingResponse instanceof MonitorFakeResponse) {
            @SuppressWarnings("unchecked")
            HttpRequest2<MonitorFakeResponse> r = (HttpRequest2<MonitorFakeResponse>) this;
            return new ResponseHandler(r);
        }

        // Throws ApiException when no factory is registered for the method, and send turns that
        // into a failure callback.
        return RequestRegistry.getInstance()
                .getFactory(this.method)
                .call(HttpRequest2.this);
    }

    /**
     * 发送请求
     */
    public void send() {
        try {
            // Any throwable from building or accepting the task is caught here. If there is no
            // listener, it is dropped without any report.
            createTask().accept(this.taskAdScheduler);
        } catch (final Throwable t) {
            if (listener != null) {
                // The failure is posted to executor instead of being called inline, so the
                // listener runs on that dispatcher (MAIN by default).
                executor.execute(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // -1 marks a failure that happened before any HTTP response code was
                            // received.
                            listenerOf(HttpRequest2.this).onFailure(-1, "请求失败", t);
                        } catch (Throwable throwable) {
                            // An exception thrown by the listener is swallowed here, so it does
                            // not escape into the dispatcher.
                            getTag();
                        }
                    }
                });
            }
        }
    }

    public static String getTag() {
        return tag;
    }

    /**
     * Uses raw types and gives the anonymous Runnable access to the listener.
     */
    public static ResponseCallback listenerOf(HttpRequest2 callback) {
        return callback.listener;
    }

    @Override
    public String toString() {
        return "XRequest{" +
                "url='" + url + '\'' +
                ", method='" + method + '\'' +
                ", connectTimeout=" + connectTimeout +
                ", readTimeout=" + readTimeout +
                ", headers=" + headers +
                ", generalParametersEnable=" + generalParametersEnable +
                ", parameters=" + parameters +
                ", parameterJos=" + jsonParameters +
                ", parameterJas=" + arrayParameters +
                ", submitParameters=" + submitParameters +
                ", taskAdScheduler=" + taskAdScheduler +
                ", pendingResponse=" + pendingResponse +
                ", listener=" + listener +
                '}';
    }

}
