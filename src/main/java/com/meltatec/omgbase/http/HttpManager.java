/*
 * Sends GET, form POST and multipart upload requests through one lazily created singleton and
 * returns each outcome to a BaseCallback. `init` must run before any request, because `execute`
 * calls `client.newCall` on the client that `init` builds. Each public method builds a
 * `Request.Builder` from `fullUrl` and its params, then `execute` adds the headers and enqueues
 * the call. OkHttp's threads then pass results to `deliverResponse` or `deliverFailure`, which
 * post to the main handler. `host` is shared state that `fullUrl` reads on every call.
 */
package com.meltatec.omgbase.http;

import com.meltatec.omgbase.http.callback.BaseCallback;
import com.meltatec.omgbase.http.interceptor.LoggingInterceptor;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.utils.ThreadUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Shared HTTP client. Requests run on OkHttp's threads; every callback is delivered on the main
 * thread. A path is sent to the host set with setHost, a full http(s) URL as it is.
 */
public class HttpManager {

    /**
     * Every uploaded file is sent with this generic binary type, whatever its extension.
     */
    private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");

    /**
     * Created on the first `getInstance` call; checked and set only while `LOCK` is held, so
     * concurrent first calls still get one instance.
     */
    private static HttpManager instance;
    private static final Object LOCK = new Object();

    /**
     * Null until `init` runs; calling `init` again replaces it, while calls already enqueued keep
     * the client they were made on.
     */
    private OkHttpClient client;
    /**
     * Prepended as plain text with no slash added, so either the host or the path must supply the
     * single '/' between them.
     */
    private String host = "";

    private HttpManager() {
    }

    public static HttpManager getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new HttpManager();
            }
            return instance;
        }
    }

    /**
     * Builds the client; in debug every request and reply is logged through LoggingInterceptor.
     */
    public void init(boolean isDebug) {
        // Connect and read time out after 15 seconds, writing after 30.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
        if (isDebug) {
            builder.addInterceptor(new LoggingInterceptor());
        }
        client = builder.build();
    }

    public void setHost(String host) {
        this.host = host;
    }

    /**
     * GET with the params as query parameters. A URL or header OkHttp refuses is reported as
     * StatusCode.Unknown, as are transport failures.
     */
    public void get(String url, Map<String, String> params, Map<String, String> headers, BaseCallback<?> callback) {
        try {
            // `HttpUrl.get` throws `IllegalArgumentException` on a malformed URL, which the catch
            // below turns into a failure callback; query parameters are encoded and appended after
            // any query already in the URL.
            HttpUrl.Builder urlBuilder = HttpUrl.get(fullUrl(url)).newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            Request.Builder builder = new Request.Builder().url(urlBuilder.build()).get();
            execute(builder, headers, callback);
        } catch (IllegalArgumentException e) {
            // Posted to the main thread like transport failures, so the caller sees a single
            // failure path.
            deliverFailure(callback, StatusCode.Unknown.code, e.getMessage());
        }
    }

    /**
     * POST with the params as a form body.
     */
    public void post(String url, Map<String, String> params, Map<String, String> headers, BaseCallback<?> callback) {
        try {
            FormBody.Builder body = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Entries with a null value are left out of the form body instead of being
                    // sent.
                    if (entry.getValue() != null) {
                        body.add(entry.getKey(), entry.getValue());
                    }
                }
            }
            Request.Builder builder = new Request.Builder().url(fullUrl(url)).post(body.build());
            execute(builder, headers, callback);
        } catch (IllegalArgumentException e) {
            deliverFailure(callback, StatusCode.Unknown.code, e.getMessage());
        }
    }

    /**
     * Multipart POST: the params as form fields, each file as a part named by its key.
     */
    public void upload(String url, Map<String, String> params, Map<String, String> headers, Map<String, File> files,
                       BaseCallback<?> callback) {
        try {
            // The FORM type makes the body multipart/form-data.
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getValue() != null) {
                        body.addFormDataPart(entry.getKey(), entry.getValue());
                    }
                }
            }
            if (files != null) {
                for (Map.Entry<String, File> entry : files.entrySet()) {
                    File file = entry.getValue();
                    // The file is read only when OkHttp writes the request, so a missing or
                    // unreadable file shows up later as a transport failure (StatusCode.Unknown).
                    body.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(FILE_TYPE, file));
                }
            }
            Request.Builder builder = new Request.Builder().url(fullUrl(url)).post(body.build());
            execute(builder, headers, callback);
        } catch (IllegalArgumentException e) {
            deliverFailure(callback, StatusCode.Unknown.code, e.getMessage());
        }
    }

    private String fullUrl(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return host + url;
    }

    private void execute(Request.Builder builder, Map<String, String> headers, final BaseCallback<?> callback) {
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry.getValue() != null) {
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
            }
        }
        // `enqueue` returns at once; the callback below runs on an OkHttp worker thread.
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                OMLog.error("http request failed: " + call.request().url(), e);
                deliverFailure(callback, StatusCode.Unknown.code, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Try-with-resources closes the body on every path, including non-2xx replies and
                // read errors, which releases the connection.
                try (ResponseBody body = response.body()) {
                    // Only codes 200 to 299 count as success; a 404, for example, reaches
                    // `onFailure` with code 404 and the reply's reason phrase.
                    if (!response.isSuccessful()) {
                        deliverFailure(callback, response.code(), response.message());
                        return;
                    }
                    // Reads the whole body into memory as a string; an `IOException` while reading
                    // lands in the catch below.
                    deliverResponse(callback, body.string());
                } catch (IOException e) {
                    deliverFailure(callback, StatusCode.Unknown.code, e.getMessage());
                }
            }
        });
    }

    /**
     * Parses on the calling (request) thread, then hands the result to the main thread.
     */
    private <T> void deliverResponse(final BaseCallback<T> callback, String body) {
        // `parse` runs here, off the main thread, so heavy parsing does not block the UI.
        final T result = callback.parse(body);
        ThreadUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(result);
            }
        });
    }

    private void deliverFailure(final BaseCallback<?> callback, final int code, final String message) {
        // The code and message are captured as finals so the posted runnable sees the values of
        // this failure.
        ThreadUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(code, message);
            }
        });
    }
}
