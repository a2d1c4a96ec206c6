/*
 * Instance entry point for building requests. Both methods delegate to HttpRequest2's static
 * factories: the first uses the network pool as the task dispatcher, and the second uses the
 * dispatcher the caller passes.
 */
package app.net.config.request;

import ad.http.response.HttpBaseResponse;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.instanceof_.dispatch.Dispatcher;

public class RequestCreator {

    /**
     * Return a XRequest
     */
    public <T extends HttpBaseResponse> HttpRequest2<T> newRequest(String url, T response) {
        return HttpRequest2.createRequest(url, response);
    }

    public <T extends HttpBaseResponse> HttpRequest2<T> newRequestWithExecutor(String url, T response, Dispatcher executor) {
        return HttpRequest2.createRequestWithExecutor(url, response, executor);
    }

}
