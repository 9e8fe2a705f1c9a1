/*
 * A request is built with chained param and response calls, and each execute then sends it on a
 * new thread. send encodes the params in the order they were added and opens the connection. It
 * turns any status other than 200, or a body that is not JSON, into an IOException, so the
 * listener receives exactly one of onResponse or onError. Both answers are posted to the main
 * looper.
 */
package com.telvonix.sdk.framework.Http.request;

import android.os.Handler;
import android.os.Looper;

import com.telvonix.sdk.framework.Http.response.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One HTTP request whose reply body is a JSON object. It runs on its own thread and answers the
 * listener on the main thread. POST sends the params as a form body, GET appends them to the URL.
 */
public class JSONObjectRequest {

    public static final int GET = 0;
    public static final int POST = 1;

    private final String mUrl;
    private final int mMethod;
    /**
     * Insertion-ordered, so the encoded string keeps the order the params were added in. A
     * repeated key keeps its first position but takes the last value.
     */
    private final Map<String, String> mParams = new LinkedHashMap<>();
    private HttpResponse.Listener<JSONObject> mListener;

    public JSONObjectRequest(String url) {
        this(url, GET);
    }

    public JSONObjectRequest(String url, int method) {
        mUrl = url;
        mMethod = method;
    }

    public JSONObjectRequest param(String key, String value) {
        mParams.put(key, value);
        return this;
    }

    public JSONObjectRequest response(HttpResponse.Listener<JSONObject> listener) {
        mListener = listener;
        return this;
    }

    /**
     * response must be called before execute, because the listener is read when the reply arrives.
     */
    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject json = send();
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onResponse(json);
                        }
                    });
                } catch (final IOException e) {
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onError(e);
                        }
                    });
                }
            }
        }, "telvonix-http").start();
    }

    private void deliver(Runnable runnable) {
        // A new Handler on the main looper is made for each delivery, so listener code runs on the
        // UI thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private JSONObject send() throws IOException {
        String query = encodeParams();
        String url = mUrl;
        if (mMethod == GET && !query.isEmpty()) {
            // Example: base "a?x=1" with param k=v gives "a?x=1&k=v", and base "a" gives "a?k=v".
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Both timeouts are in milliseconds: 15 s to connect and 15 s for each read.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (mMethod == POST) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                // For POST the same encoded string becomes the body, so an empty params map sends
                // an empty body.
                out.write(query.getBytes("UTF-8"));
                out.close();
            }
            int status = connection.getResponseCode();
            // Any status other than 200, other 2xx codes included, fails the request before the
            // body is read.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " for " + mUrl);
            }
            String body = read(connection.getInputStream());
            try {
                return new JSONObject(body);
            } catch (JSONException e) {
                // The raw body goes into the message, so onError can show what actually came back.
                throw new IOException("reply is not a JSON object: " + body, e);
            }
        } finally {
            // Runs on every path, including when an IOException is thrown.
            connection.disconnect();
        }
    }

    private String encodeParams() throws IOException {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : mParams.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            // Keys and values are form-encoded in UTF-8, so a space becomes + and & becomes %26.
            builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return builder.toString();
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The bytes are collected first and decoded once, so a multi-byte character split
            // across two reads stays intact.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
