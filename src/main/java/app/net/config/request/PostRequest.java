/*
 * Task for POST requests: transformUrl leaves the URL unchanged, and appendPostParams writes the
 * submit parameters as a URL-encoded form body in TreeMap key order.
 */
package app.net.config.request;

import android.net.Uri;
import android.support.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ad.http.response.HttpBaseResponse;

public class PostRequest<R extends HttpBaseResponse> extends HttpTask<R> {


    /**
     * @param config {@link HttpRequest2}
     */
    public PostRequest(@NonNull HttpRequest2<R> config) {
        super(config);

    }

    @Override
    public void appendPostParams(@NonNull StringBuilder builder) throws Throwable {
        TreeMap<String, String> submitParameters = getRequest().getSubmitParameters();
        if (submitParameters != null && !submitParameters.isEmpty()) {
            // An empty Uri.Builder is used only to encode the pairs. Example: {a=1, b="x y"} gives
            // the encoded query "a=1&b=x%20y", which is appended to the caller's builder. With no
            // parameters, nothing is appended.
            Uri.Builder uri = new Uri.Builder();
            for (Map.Entry<String, String> entry : submitParameters.entrySet()) {
                uri.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            builder.append(uri.build().getEncodedQuery());
        }
    }


    @NonNull
    @Override
    public String transformUrl(@NonNull String url) throws Throwable {
        return url;
    }
}
