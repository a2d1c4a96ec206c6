/*
 * Builds HTTP GET requests with query parameters, runs each on its own new thread and hands the
 * response body, parsed by Gson into the caller's class, to a listener. initGetParams fills a
 * parameter map with channel, device and app version details, request turns such a map into a
 * query string, and parser does the conversion. Every listener call happens on the worker thread,
 * not the caller's.
 */
package com.dalsaria.recommend.dal.http;

import android.content.Context;
import android.net.Uri;

import app.device.DeviceIds;

import com.dalsaria.recommend.util.LogUtil;
import com.dalsaria.recommend.util.PackageUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class UrlConnectionManager {

    public static void initGetParams(Context mContext, String channel, Map<String, String> mContentValues) {
        // Any exception stops the filling and is swallowed, so the map may hold only the entries
        // put before the failure.
        try {
            mContentValues.put("chanel", channel);
            mContentValues.put("trans", "0");
            mContentValues.put("model", DeviceIds.getDeviceName().replace(" ", ""));
            mContentValues.put("vcode", "" + PackageUtil.getverCode(mContext, mContext.getPackageName()));//获取程序版本号
            mContentValues.put("vname", PackageUtil.getClientVersionName(mContext));
            mContentValues.put("sdkinfo", "" + PackageUtil.getSDKRelease());
            mContentValues.put("packagename", mContext.getPackageName());//包名
        } catch (Exception e) {
        }
    }

    /**
     * Call order per request: onSuccess or onFail, then onResponse, then finish; if anything
     * throws, onErr runs in place of the remaining calls and finish still comes last.
     */
    public interface RequestListener<T> {
        /**
         * 返回结果
         */
        void onResponse(String msg);

        /**
         * 返回fail
         */
        void onFail(String msg);

        /**
         * 返回err
         */
        void onErr(String msg);

        void onSuccess(T msg);

        void finish();
    }

    public static <T> void request(final String url, final Map<String, String> param, final RequestListener<T> callback, final Class<T> tClass) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BufferedReader reader = null;
                try {
                    String urlName = url;
                    // Uri.Builder encodes each key and value: a base without a query and a map
                    // holding a=1 and b=x y give base?a=1&b=x%20y, in the map's iteration order.
                    if (param != null) {
                        Uri baseUri = Uri.parse(url);
                        Uri.Builder builder = baseUri.buildUpon();
                        for (Map.Entry<String, String> values : param.entrySet()) {
                            builder.appendQueryParameter(values.getKey(), values.getValue());
                        }
                        Uri uri = builder.build();
                        urlName = uri.toString();
                    }
                    LogUtil.d("xcc", "urlName:" + urlName);
                    URL url = new URL(urlName);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestProperty("connection", "Keep-Alive");
                    connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                    // Thirty seconds each for connecting and for reading; a timeout throws and
                    // ends in onErr.
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(30000);
                    connection.connect();
                    StringBuilder response = new StringBuilder();
                    String str;
                    // Any status other than 200 goes to onFail with the code and the body is not
                    // read, so onResponse then reports an empty response.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                        // readLine drops line breaks, so a multi-line body is joined into one line
                        // before parsing.
                        while ((str = reader.readLine()) != null) {
                            response.append(str);
                        }
                        if (callback != null) {
                            callback.onSuccess(parser(response.toString(), tClass));
                        }
                    } else {
                        if (callback != null) {
                            callback.onFail("ResponseCode:" + connection.getResponseCode());
                        }
                    }
                    if (callback != null) {
                        callback.onResponse(urlName + " : " + response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onErr(e.toString());
                    }
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Sitting in the finally block, finish runs after every outcome, errors
                    // included.
                    if (callback != null) {
                        callback.finish();
                    }
                }
            }
        }).start();
    }

    /**
     * Lenient mode lets Gson accept JSON that strict parsing rejects, such as unquoted names or
     * single-quoted strings; a body that still cannot be mapped to tClass throws to the caller.
     */
    public static <T> T parser(String json, Class<T> tClass) {
        JsonReader jsonReader = new JsonReader(new StringReader(json));
        jsonReader.setLenient(true);
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(jsonReader, tClass);
    }

}
