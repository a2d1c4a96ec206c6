/*
 * Process-wide registry, reached through getInstance, that maps a request's method name to a
 * factory creating its HttpTask and keeps lists of interceptors and result handlers. The
 * constructor registers factories for "Get" and "Post", and HttpRequest2.createTask looks them up
 * by its method field. The map and lists are plain collections that are exposed directly.
 */
package app.net.config.request;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.ad.sdk.device.callback.Callback;
import app.net.error.ApiException;

public final class RequestRegistry {


    public HashMap<String, Callback<HttpRequest2<?>, HttpTask<?>>> factories = new HashMap<>();
    public List<RequestInterceptor> interceptors = new ArrayList<>();
    public List<ResultHandler> observers = new ArrayList<>();


    public static RequestRegistry getInstance() {
        return RegistryHolder.getInstance();
    }


    public static class RegistryHolder {
        /**
         * Created when RegistryHolder is first loaded. The constructor is public, so other
         * instances can be made, but getInstance always returns this one.
         */
        public static RequestRegistry instance = new RequestRegistry();

        public static RequestRegistry getInstance() {
            return RegistryHolder.instance;
        }
    }

    public List<ResultHandler> getObservers() {
        return observers;
    }

    public RequestRegistry() {
        factories.put("Get", new Callback<HttpRequest2<?>, HttpTask<?>>() {
            @Override
            public HttpTask<?> call(HttpRequest2<?> xRequest) {
                return new GetRequest<>(xRequest);
            }
        });
        factories.put("Post", new Callback<HttpRequest2<?>, HttpTask<?>>() {
            @Override
            public HttpTask<?> call(HttpRequest2<?> xRequest) {
                return new PostRequest<>(xRequest);
            }
        });
    }

    @NonNull
    public Callback<HttpRequest2<?>, HttpTask<?>> getFactory(String method) throws Throwable {
        // The lookup is case-sensitive, so "GET" or "post" finds nothing and throws ApiException
        // with an empty message.
        Callback<HttpRequest2<?>, HttpTask<?>> factory = factories.get(method);
        if (null == factory) {
            throw new ApiException("");
        }
        return factory;
    }

    public RequestRegistry addInterceptor(RequestInterceptor interceptor) {
        // Duplicates, judged by equals, are skipped, so adding the same interceptor twice keeps
        // one entry, in the position where it was first added.
        if (!interceptors.contains(interceptor)) {
            interceptors.add(interceptor);
        }
        return this;
    }

    public List<RequestInterceptor> getInterceptors() {
        return interceptors;
    }
}
