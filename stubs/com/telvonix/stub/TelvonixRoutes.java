// Stand-in for the Telvonix server: the paths HttpContract names for init, partner auth, OAID,
// partner order and event log, added to the stand-in server and answered from the request.
package com.telvonix.stub;

import com.meltatec.stub.server.StandInServer;
import com.netease.yofun.external.Api;
import com.telvonix.sdk.framework.util.MD5Util;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TelvonixRoutes {

    private static final String ROOT = "/telvonix/";

    private static String baseUrl;
    private static int orderCount;
    private static final Map<String, String> refused = new HashMap<>();
    private static final Map<String, Integer> counts = new HashMap<>();

    /**
     * Starts the stand-in server (once), adds the Telvonix paths and returns the host to set as
     * HD_URLV2 and HD_URLEVENTV2, ending with "/".
     */
    public static synchronized String install() {
        if (baseUrl == null) {
            String base = StandInServer.start();
            if (base.endsWith("/")) {
                base = base.substring(0, base.length() - 1);
            }
            HttpServer server = StandInServer.server();
            server.createContext(ROOT, TelvonixRoutes::methods);
            server.createContext(ROOT + "partner/auth", TelvonixRoutes::partnerAuth);
            server.createContext(ROOT + "partner/order", TelvonixRoutes::partnerOrder);
            baseUrl = base + ROOT;
        }
        return baseUrl;
    }

    /** Test hook: partner logins of this uid are refused with code 109 and this exit notice. */
    public static synchronized void refuseLogin(String uid, String notice) {
        refused.put(uid, notice);
    }

    /** Test hook: how many requests a route ("user.init", "user.oaid", "user.log", "partner/auth", "partner/order") got. */
    public static synchronized int count(String route) {
        Integer n = counts.get(route);
        return n == null ? 0 : n;
    }

    private static synchronized void counted(String route) {
        counts.put(route, count(route) + 1);
    }

    /** "?method=..." requests on the host itself. */
    private static void methods(HttpExchange exchange) throws IOException {
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        Map<String, String> form = parse(readBody(exchange));
        String method = query.get("method");
        if (method == null || !exchange.getRequestURI().getPath().equals(ROOT)) {
            send(exchange, 404, "{}");
            return;
        }
        counted(method);
        JSONObject data = new JSONObject();
        try {
            switch (method) {
                case "user.init":
                    String gameId = form.get("game_id");
                    if (gameId == null || gameId.isEmpty()) {
                        reply(exchange, 101, "game_id missing", null);
                        return;
                    }
                    data.put("show_privacy", "0");
                    data.put("show_float_win", "0");
                    data.put("service_qq", "");
                    data.put("service_kf", "");
                    data.put("service_gzh", "");
                    data.put("service_phone", "");
                    data.put("service_time", "");
                    data.put("game_group_name", "game " + gameId);
                    data.put("h5_test_url", "");
                    data.put("h5_url", "");
                    data.put("partner_out", 0);
                    break;
                case "user.oaid":
                    data.put("oaid", form.get("oaid"));
                    break;
                case "user.log":
                    data.put("event", form.get("event"));
                    break;
                default:
                    send(exchange, 404, "{}");
                    return;
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        reply(exchange, 1, "ok", data);
    }

    /** Checks the partner token the YoFun stand-in issued for the uid. */
    private static void partnerAuth(HttpExchange exchange) throws IOException {
        counted("partner/auth");
        Map<String, String> form = parse(readBody(exchange));
        String uid = form.get("uid");
        String notice;
        synchronized (TelvonixRoutes.class) {
            notice = refused.get(uid);
        }
        if (notice != null) {
            reply(exchange, 109, notice, null);
            return;
        }
        if (uid == null || !Api.tokenFor(uid).equals(form.get("access_token"))) {
            reply(exchange, 102, "token invalid", null);
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("user_id", "tx_" + uid);
            data.put("username", "yofun_" + uid);
            data.put("specialUser", "0");
            data.put("userStatus", 1);
            data.put("nick_name", uid);
            data.put("channelId", form.get("ad_code"));
            data.put("gameId", form.get("game_id"));
            data.put("phone", "");
            data.put("token", form.get("access_token"));
            data.put("sdk_token", MD5Util.md5(uid + ":" + form.get("sess_id")));
            data.put("bind_phone", "0");
            data.put("user_type", "1");
            data.put("id_check", "1");
        } catch (JSONException e) {
            throw new IOException(e);
        }
        reply(exchange, 1, "ok", data);
    }

    /** Makes an order number for the game order, with the notify URL the partner calls. */
    private static void partnerOrder(HttpExchange exchange) throws IOException {
        counted("partner/order");
        Map<String, String> form = parse(readBody(exchange));
        String userId = form.get("userID");
        if (userId == null || userId.isEmpty()) {
            reply(exchange, 103, "user not logged in", null);
            return;
        }
        String orderNo;
        synchronized (TelvonixRoutes.class) {
            orderNo = "TX" + (++orderCount);
        }
        JSONObject data = new JSONObject();
        try {
            data.put("order_no", orderNo);
            data.put("order_id", form.get("order_id"));
            JSONObject payInfo = new JSONObject();
            payInfo.put("notify_url", "http://" + exchange.getRequestHeaders().getFirst("Host") + ROOT
                    + "partner/pay?order_no=" + orderNo);
            data.put("YofunPayInfo", payInfo);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        reply(exchange, 1, "ok", data);
    }

    private static void reply(HttpExchange exchange, int code, String msg, JSONObject data) throws IOException {
        JSONObject body = new JSONObject();
        try {
            body.put("code", code);
            body.put("msg", msg);
            if (data != null) {
                body.put("data", data);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        send(exchange, 200, body.toString());
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    private static Map<String, String> parse(String text) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }
}
