/*
 * Logs each HTTP call made through OkHttp to OMLog. For the request it logs the request line,
 * headers and readable body; for the response it logs the status, timing, headers and readable
 * body. Bodies are copied into separate buffers, so the request is sent and the response is
 * returned to the caller with their contents unread. isPlaintext tells text from binary, and gzip
 * response bodies are inflated from a copy only for logging. Calls whose URL contains
 * debug/upload_log pass through with nothing logged.
 */
package com.meltatec.omgbase.http.interceptor;

import com.meltatec.omgbase.log.OMLog;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.GzipSource;

/**
 * okHttp3日志拦截器
 */
public class LoggingInterceptor implements Interceptor {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Values of headers named here are masked in the log, matched by exact, case-sensitive name;
     * with the empty set every header value is printed.
     */
    private volatile Set<String> redactedHeaders = Collections.emptySet();

    private void logHeader(Headers headers, int i) {
        String value = redactedHeaders.contains(headers.name(i)) ? "██" : headers.value(i);
        OMLog.http(headers.name(i) + ": " + value);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody requestBody = request.body();

        // ps: debug/upload_log 放行
        if (request.url().toString().contains("debug/upload_log")) {
            return chain.proceed(request);
        }

        boolean hasRequestBody = requestBody != null;
        OMLog.http("---------------------------------------------------------------------------------->");

        Connection connection = chain.connection();
        String requestStartMessage =
                "--> " + request.method() + ' ' + request.url() + (connection != null ? " " + connection.protocol() : "");
        if (hasRequestBody) {
            // contentLength is -1 when the body length is unknown, so the line then reads
            // "(-1-byte body)".
            requestStartMessage += " (" + requestBody.contentLength() + "-byte body)";
        }
        OMLog.http(requestStartMessage);

        if (hasRequestBody) {
            if (requestBody.contentType() != null) {
                OMLog.http("Content-Type: " + requestBody.contentType());
            }
            if (requestBody.contentLength() != -1) {
                OMLog.http("Content-Length: " + requestBody.contentLength());
            }
        }

        Headers headers = request.headers();
        for (int i = 0, count = headers.size(); i < count; i++) {
            String name = headers.name(i);
            // Skip headers from the request body as they are explicitly logged above.
            if (!"Content-Type".equalsIgnoreCase(name) && !"Content-Length".equalsIgnoreCase(name)) {
                logHeader(headers, i);
            }
        }

        Buffer buffer = new Buffer();
        if (requestBody != null) {
            // The body is written into a local buffer only for logging; the request handed to
            // chain.proceed keeps its own body.
            requestBody.writeTo(buffer);

            Charset charset = UTF8;
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                // Uses the charset named in Content-Type, falling back to UTF-8 when the type is
                // missing or names none.
                charset = contentType.charset(UTF8);
            }

            if (isPlaintext(buffer)) {
                OMLog.http(buffer.readString(charset));
                OMLog.http("--> END " + request.method() + " (" + requestBody.contentLength() + "-byte body)");
            } else {
                OMLog.http("--> END " + request.method() + " (binary " + requestBody.contentLength() + "-byte body omitted)");
            }
        }

        long startNs = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            // The failure is logged and then rethrown, so callers still receive the original
            // exception.
            OMLog.http("<-- HTTP FAILED: ", e);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        ResponseBody responseBody = response.body();
        OMLog.http("<----------------------------------------------------------------------------------");
        long contentLength = responseBody.contentLength();
        String bodySize = contentLength != -1 ? contentLength + "-byte" : "unknown-length";
        OMLog.http("<-- " + response.code() + (response.message().isEmpty() ? "" : ' ' + response.message()) + ' ' + response.request().url() + " (" + tookMs + "ms" + ", " + bodySize + " body" +
                ')');

        Headers responseHeaders = response.headers();
        for (int i = 0, count = responseHeaders.size(); i < count; i++) {
            logHeader(responseHeaders, i);
        }

        // request(Long.MAX_VALUE) pulls the whole body into the source's own buffer without
        // consuming it, so the caller can still read it from the returned response.
        BufferedSource source = responseBody.source();
        source.request(Long.MAX_VALUE); // Buffer the entire body.
        Buffer bufferGzip = source.buffer();

        Long gzippedLength = null;
        // For gzip, the compressed size is kept and a clone is inflated into a new buffer, leaving
        // the original compressed bytes in place for the caller.
        if ("gzip".equalsIgnoreCase(responseHeaders.get("Content-Encoding"))) {
            gzippedLength = bufferGzip.size();
            GzipSource gzippedResponseBody = null;
            try {
                gzippedResponseBody = new GzipSource(bufferGzip.clone());
                bufferGzip = new Buffer();
                bufferGzip.writeAll(gzippedResponseBody);
            } finally {
                if (gzippedResponseBody != null) {
                    gzippedResponseBody.close();
                }
            }
        }


        Charset charset = UTF8;
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            charset = contentType.charset(UTF8);
        }

        // Binary bodies are never printed; only their size after any inflation is logged.
        if (!isPlaintext(bufferGzip)) {
            OMLog.http("<-- END HTTP (binary " + bufferGzip.size() + "-byte body omitted)");
            return response;
        }

        // Reads from a clone so the buffer is not drained. A declared length of 0 skips printing,
        // while an unknown length (-1) is still printed.
        if (contentLength != 0) {
            OMLog.http(bufferGzip.clone().readString(charset));
        }

        if (gzippedLength != null) {
            OMLog.http("<-- END HTTP (" + bufferGzip.size() + "-byte, " + gzippedLength + "-gzipped-byte body)");
        } else {
            OMLog.http("<-- END HTTP (" + bufferGzip.size() + "-byte body)");
        }

        return response;
    }

    /**
     * Checks at most 16 code points from a copy of the first 64 bytes and returns false on the
     * first ISO control character that is not whitespace. For example, a body starting with a zero
     * byte gives code point 0 and returns false, while newlines and tabs pass because they count
     * as whitespace. An empty buffer returns true.
     */
    static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }
}
