package com.dalsaria.flames.provider.http;

import android.content.Context;
import android.net.Uri;

import io.reactivex.Observable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The message centre's HTTP layer: a GET with the parameters in the query, or a POST with them as
 * a form, answered with JSON that Gson reads into the given class. Each runs when subscribed.
 */
public class UrlConnectionManager {

    /**
     * The parameters every request carries, the same as the recommended apps' requests.
     */
    public static void initGetParams(Context context, String channel, Map<String, String> map) {
        // Fills the map in place with the same shared parameters the recommended apps' requests
        // use.
        com.dalsaria.recommend.dal.http.UrlConnectionManager.initGetParams(context, channel, map);
    }

    public static <T> Observable<T> createGet(final String url, final Map<String, String> params, final Class<T> tClass) {
        return Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                Uri.Builder builder = Uri.parse(url).buildUpon();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    // appendQueryParameter percent-encodes both key and value. A null value is
                    // sent as an empty one, for example "k=".
                    builder.appendQueryParameter(param.getKey(), param.getValue() == null ? "" : param.getValue());
                }
                // Nothing runs until subscription. Connecting and parsing happen on the
                // subscribing thread.
                return parse(connect(builder.build().toString(), null), tClass);
            }
        });
    }

    public static <T> Observable<T> createPost(final String url, final Map<String, String> params, final Class<T> tClass) {
        return Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                // Uri.Builder is used only to encode the form. {a:"1", b:"x y"} becomes
                // "a=1&b=x%20y".
                Uri.Builder form = new Uri.Builder();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    form.appendQueryParameter(param.getKey(), param.getValue() == null ? "" : param.getValue());
                }
                // An empty map gives a null encoded query, and connect then sends a GET instead of
                // a POST.
                return parse(connect(url, form.build().getEncodedQuery()), tClass);
            }
        });
    }

    /**
     * GETs the url, or POSTs the form when there is one; an answer other than 200 is an error.
     */
    private static String connect(String url, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // 30 s each, for connecting and for every wait while reading.
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        try {
            if (form != null) {
                connection.setRequestMethod("POST");
                // Output must be enabled before getOutputStream(), and the body must be written
                // before the response code is read.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Any code other than 200, including other 2xx codes, throws, and the Observable
            // delivers that as an error.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(url + " answered " + connection.getResponseCode());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                // Read in 4096-byte chunks, but the whole body is held in memory.
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            // Always decoded as UTF-8, whatever charset the response declares.
            return body.toString("UTF-8");
        } finally {
            // Disconnects in finally, so a failed request releases the connection too.
            connection.disconnect();
        }
    }

    private static <T> T parse(String json, Class<T> tClass) {
        return com.dalsaria.recommend.dal.http.UrlConnectionManager.parser(json, tClass);
    }
}
