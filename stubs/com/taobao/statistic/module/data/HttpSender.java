/*
 * Stand-in for the usertrack statistics SDK's HttpSender (the SDK is not served by any registry).
 * send(2, url, params) posts the params as multipart/form-data (byte arrays as file parts) and
 * returns the body of the answer, or null when the server can't be reached. Only POST (2) is used.
 */
package com.taobao.statistic.module.data;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HttpSender {
    public static byte[] send(int method, String url, Map<String, Object> params) {
        if (method != 2) {
            throw new IllegalArgumentException("only POST (2) is sent");
        }
        String boundary = "----usertrack" + System.nanoTime();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (OutputStream out = connection.getOutputStream()) {
                for (Map.Entry<String, Object> param : params.entrySet()) {
                    boolean file = param.getValue() instanceof byte[];
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey() + "\""
                            + (file ? "; filename=\"" + param.getKey() + "\"\r\nContent-Type: application/octet-stream" : "")
                            + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                    out.write(file ? (byte[]) param.getValue() : String.valueOf(param.getValue()).getBytes(StandardCharsets.UTF_8));
                    out.write("\r\n".getBytes(StandardCharsets.UTF_8));
                }
                out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            }
            InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = stream.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                }
            }
            return body.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
