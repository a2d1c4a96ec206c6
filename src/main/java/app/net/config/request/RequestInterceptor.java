/*
 * Callback that receives an HttpRequest2 before sending. Implementations are collected in
 * RequestRegistry through addInterceptor.
 */
package app.net.config.request;

public interface RequestInterceptor {

    /**
     * 请求前执行的拦截操作
     */
    void intercept(HttpRequest2<?> request) throws Throwable;
}
