/*
 * Drives HttpManager against a JDK HttpServer on the loopback address and checks the three
 * outcomes of post. A parsed JSON reply reaches onResponse on the main looper, and an HTTP error
 * reaches onFailure with its status. A page that cannot be parsed ends the call with neither data
 * nor a code. The helper posts, then keeps idling the Robolectric main looper until the callback
 * flags an answer, so replies queued on that looper get to run.
 */
package com.meltatec.omgbase.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.meltatec.omgbase.http.callback.GsonCallback;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {

    private HttpServer server;

    @After
    public void stop() {
        if (server != null) {
            // stop(0) closes the server without waiting for open exchanges, so teardown never
            // blocks.
            server.stop(0);
        }
    }

    /**
     * A loopback server: /fail answers 500, /bad a page that is not JSON, any other path a JSON
     * object echoing the form body and the token header.
     */
    @Test
    public void postReachesServerAndRepliesArriveOnMainThread() throws Exception {
        // Port 0 lets the system pick a free port, which the host set below reads back from
        // getAddress.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String body = read(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath();
            int status = path.equals("/fail") ? 500 : 200;
            // Echoing the token header and form body lets one assertion prove both reached the
            // server: name=Ann sent with token t1 comes back as "t1 name=Ann".
            String reply = path.equals("/bad") ? "<html>" + body + "</html>"
                    : "{\"code\":1,\"message\":\"" + exchange.getRequestHeaders().getFirst("token") + " " + body + "\"}";
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        HttpManager http = HttpManager.getInstance();
        http.init(true);
        http.setHost("http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort());

        Reply ok = post(http, "/sdk/user/login");
        assertEquals("t1 name=Ann", ok.response.get("message"));
        assertTrue(ok.onMain);

        Reply fail = post(http, "/fail");
        assertEquals(500, fail.failCode);
        assertNull(fail.response);

        Reply bad = post(http, "/bad");
        assertTrue(bad.answered);
        assertNull(bad.response);
        // A page that is not JSON still answers the callback, but it yields no map and leaves
        // failCode at its default 0.
        assertEquals(0, bad.failCode);
    }

    private static Reply post(HttpManager http, String path) throws InterruptedException {
        Reply reply = new Reply();
        http.post(path, Collections.singletonMap("name", "Ann"), Collections.singletonMap("token", "t1"), reply);
        // Polls for up to ten seconds, idling the main looper each round so that replies posted
        // there run on this thread.
        long end = System.currentTimeMillis() + 10000;
        while (!reply.answered && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no reply from " + path, reply.answered);
        return reply;
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        // Reads until read returns -1 at end of stream; with a 1024-byte buffer it never returns
        // 0.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static class Reply extends GsonCallback<Map<String, Object>> {
        /**
         * The field is volatile so the polling loop sees it set from whichever thread runs the
         * callback. It is written last, so response and onMain are already in place once it reads
         * true.
         */
        volatile boolean answered;
        boolean onMain;
        Map<String, Object> response;
        int failCode;

        @Override
        public Type getType() {
            // Returns the full generic type Map<String, Object>, captured by an anonymous
            // TypeToken subclass, for the callback's Gson parsing.
            return new TypeToken<Map<String, Object>>() {
            }.getType();
        }

        @Override
        public void onResponse(Map<String, Object> response) {
            this.response = response;
            onMain = Looper.myLooper() == Looper.getMainLooper();
            answered = true;
        }

        @Override
        public void onFailure(int errorCode, String message) {
            failCode = errorCode;
            answered = true;
        }
    }
}
