package app.net.config.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ad.http.response.HttpBaseResponse;

/**
 * Both methods may throw. send() swallows a Throwable from onFailure.
 */
public interface ResponseCallback<T extends HttpBaseResponse> {

    /**
     * 请求成功
     *
     * @param response 响应的对象
     */
    void onSuccess(@NonNull T response) throws Throwable;

    /**
     * 请求失败
     *
     * @param errorCode 错误码
     * @param msg       返回的错误信息
     */
    void onFailure(int errorCode, String msg, @Nullable Throwable throwable) throws Throwable;

}
