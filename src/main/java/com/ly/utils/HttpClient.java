/*
 * Sends one POST per call on a new thread, with either a form or a JSON body, and hands the
 * callback an HttpResponse through ThreadUtil.post. The blocking post lets no IOException escape:
 * any such failure becomes code -1 with an empty body.
 */
package com.ly.utils;

import com.ly.core.utils.ThreadUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * POSTs on a thread of its own; the callback runs on the main thread.
 */
public class HttpClient {
    public interface HttpCallback {
        void onRequestFinish(HttpResponse response);
    }

    /**
     * Milliseconds, applied separately to connecting and to each read.
     */
    private static final int TIMEOUT = 10000;

    public void postAsync(String url, String body, HttpCallback callback) {
        post(url, body, "application/x-www-form-urlencoded; charset=utf-8", callback);
    }

    public void postJsonAsync(String url, String json, HttpCallback callback) {
        post(url, json, "application/json; charset=utf-8", callback);
    }

    private void post(final String url, final String body, final String contentType, final HttpCallback callback) {
        new Thread() {
            public void run() {
                final HttpResponse response = post(url, body, contentType);
                ThreadUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onRequestFinish(response);
                    }
                });
            }
        }.start();
    }

    private static HttpResponse post(String url, String body, String contentType) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            // The body is written as UTF-8, the charset named in both content types.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // Statuses of 400 and above carry their text on the error stream; a null stream gives
            // an empty body.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            return new HttpResponse(code, in == null ? "" : read(in));
        } catch (IOException e) {
            return new HttpResponse(-1, "");
        } finally {
            // Runs on success and on failure, releasing the connection either way.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // The reply is decoded as UTF-8 whatever charset it declares.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
