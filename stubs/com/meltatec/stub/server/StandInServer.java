// Stand-in for the SDK's game server (setting sdkHost) and its CRM server (setting crmHost), which
// are not rebuilt here: a loopback HTTP server (JDK com.sun.net.httpserver) that answers every path
// OMDataManager calls with replies computed from the request, in the JSON shape the beans parse.
// Accounts, tokens, orders, bindings and questions live in memory for the life of the process.
package com.meltatec.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Clock;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Replies are the envelope {code, message, data}: code 1 is success on the game server, 200 on
 * the CRM paths. Paths under /sdk/auth/, /sdk/pay/user/ and the anti-addiction check need the
 * header "token" of a logged-in account (else code 402). Error codes are the ones the SDK
 * handles: 20003 email registered, 20005 unknown account, 20006 wrong password, 20009 already
 * bound to another user, 20017 last sign-in method, 10012 bad input (message shown), 30023 bad
 * order, 30034 not paid, 40009 real name needed to pay, 40010/40011/40014 anti-addiction.
 * Orders stay unpaid unless a test calls setPaid (or posts an order's Toutiao callBackUrl). SMS
 * codes a phone would receive are read with sentSmsCode.
 */
public class StandInServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Object LOCK = new Object();
    private static final ZoneId CHINA = ZoneId.of("Asia/Shanghai");
    // ali_phone (one-tap phone sign-in) is listed, never bound, after phone_code.
    private static final String[] BIND_TYPES = {"gp", "fc", "tw", "ln", "account", "wx", "phone_code", "ali_phone"};
    private static final String[] QUESTION_TYPES = {"Game", "Payment", "Account"};

    private static HttpServer server;
    private static String baseUrl;
    private static long startSeconds;

    private static final Random random = new Random();
    private static final Map<String, Account> accountsByKey = new HashMap<>();
    private static final Map<String, Account> accountsByToken = new HashMap<>();
    private static final Map<String, String> smsCodes = new HashMap<>();
    private static final Map<String, String> crmSmsCodes = new HashMap<>();
    private static final Set<String> crmVips = new HashSet<>();
    private static final Map<String, Order> orders = new HashMap<>();
    private static final List<Question> questions = new ArrayList<>();
    private static final List<byte[]> uploads = new ArrayList<>();
    private static int accountCount;
    private static boolean h5Pay;
    private static int orderCount;
    private static Clock clock = Clock.systemUTC();

    private static class Account {
        String userId;
        String token;
        String email;
        String password;
        int authenticationStatus;
        boolean ageStatus;
        // Sign-in keys "type:openId"; "device:<id>" for guest and device logins.
        final Set<String> keys = new HashSet<>();
        // The last role info reported, and push tokens as "push_token_<type_id>".
        final Map<String, String> reported = new HashMap<>();
    }

    private static class Order {
        String number;
        String userId;
        int payStatus = 1;
        int gameStatus;
    }

    private static class Question {
        int id;
        String userId;
        final List<Map<String, Object>> thread = new ArrayList<>();
    }

    /**
     * Starts the server once on a free loopback port; returns its base URL (no trailing slash).
     */
    public static synchronized String start() {
        if (server == null) {
            try {
                InetAddress loopback = InetAddress.getLoopbackAddress();
                HttpServer httpServer = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
                httpServer.createContext("/", StandInServer::handle);
                httpServer.setExecutor(Executors.newCachedThreadPool(runnable -> {
                    Thread thread = new Thread(runnable, "stand-in-server");
                    thread.setDaemon(true);
                    return thread;
                }));
                httpServer.start();
                String host = loopback.getHostAddress();
                if (host.contains(":")) {
                    host = "[" + host + "]";
                }
                startSeconds = System.currentTimeMillis() / 1000;
                baseUrl = "http://" + host + ":" + httpServer.getAddress().getPort();
                server = httpServer;
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
        return baseUrl;
    }

    /**
     * The running server (started if needed), for adding more contexts.
     */
    public static HttpServer server() {
        start();
        return server;
    }

    /**
     * Records the payment of an order, as the payment provider's notice would; false when the
     * order does not exist.
     */
    public static boolean setPaid(String payOrderNumber) {
        synchronized (LOCK) {
            Order order = orders.get(payOrderNumber);
            if (order == null) {
                return false;
            }
            order.payStatus = 5;
            order.gameStatus = 4;
            return true;
        }
    }

    /**
     * Whether the user config (auth/config/user) turns H5 pay on; off unless a test sets it.
     */
    public static void setH5Pay(boolean on) {
        synchronized (LOCK) {
            h5Pay = on;
        }
    }

    /**
     * The last code sent to this phone by /sdk/user/send_sms_code or the CRM smsSend, or null.
     */
    public static String sentSmsCode(String phone) {
        synchronized (LOCK) {
            for (Map.Entry<String, String> entry : smsCodes.entrySet()) {
                if (entry.getValue().equals(phone)) {
                    return entry.getKey();
                }
            }
            return crmSmsCodes.get(phone);
        }
    }

    /**
     * What the account reported: its last role info (server_id, player_id, player_level, ...) and
     * its push tokens as push_token_<type_id>; empty for an unknown user id.
     */
    public static Map<String, String> reported(String userId) {
        synchronized (LOCK) {
            for (Account account : accountsByToken.values()) {
                if (account.userId.equals(userId)) {
                    return new HashMap<>(account.reported);
                }
            }
            return new HashMap<>();
        }
    }

    /**
     * The clock the anti-addiction check reads the play hour from; null sets the system clock back.
     */
    public static void setClock(Clock testClock) {
        synchronized (LOCK) {
            clock = testClock == null ? Clock.systemUTC() : testClock;
        }
    }

    // ---- HTTP plumbing

    private static class Request {
        final HttpExchange exchange;
        final String path;
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        Request(HttpExchange exchange) {
            this.exchange = exchange;
            this.path = exchange.getRequestURI().getPath();
        }

        String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(exchange);
            parseForm(exchange.getRequestURI().getRawQuery(), request.params);
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), request);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), request.params);
            }
            Object reply;
            synchronized (LOCK) {
                reply = route(request);
            }
            if (reply instanceof byte[]) {
                send(exchange, 200, "application/octet-stream", (byte[]) reply);
            } else if (reply instanceof String) {
                send(exchange, 200, "text/html; charset=utf-8", ((String) reply).getBytes(StandardCharsets.UTF_8));
            } else if (reply == null) {
                send(exchange, 404, "text/plain", ("no such path: " + request.path).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(key), decode(value));
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IOException e) {
            return text;
        }
    }

    // Parts are split on the boundary in ISO-8859-1, which maps bytes one to one.
    private static void parseMultipart(byte[] body, String boundary, Request into) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, part.length() - 2);
            String name = headerValue(headers, "name=\"");
            if (headers.contains("filename=\"")) {
                into.files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                into.params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String headerValue(String headers, String prefix) {
        int start = headers.indexOf(prefix) + prefix.length();
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static Map<String, Object> ok(Object data) {
        return map("code", 1, "message", "success", "data", data);
    }

    private static Map<String, Object> fail(int code, String message) {
        return map("code", code, "message", message);
    }

    // ---- routes

    private static Object route(Request r) {
        String path = r.path;
        if (path.startsWith("/crm/admin/openSign/v1/")) {
            return crm(r, path.substring("/crm/admin/openSign/v1/".length()));
        }
        switch (path) {
            // start-up config, no login needed
            case "/device_grade/config":
                return ok(map("updated_at", startSeconds, "json_url", baseUrl + "/config/device_grade.json"));
            case "/option/game_app/options/v2":
                return ok(map("updated_at", startSeconds, "json_url", baseUrl + "/config/event_options.json"));
            case "/config/device_grade.json":
                return map("android", map("gpu", map(), "cpu", map(), "mem", map("Max", 2)));
            case "/config/event_options.json":
                return map("sdk_login", map("adjust", "lg1001"), "sdk_recharge", map("adjust", "rc1001"),
                        "sdk_recharged", map("adjust", "rc1002"), "sdk_share", map("adjust", "sh1001"),
                        "sdk_authority", map("adjust", "au1001"), "ads", map("adjust", "ad1001"));
            case "/sdk/system_config/list":
                return ok(map("autiAddictionStatus", 1));
            case "/sdk/tool/client_ip":
                // This is the client's address as this server sees it, which is always loopback
                // because the server listens only on the loopback address.
                return ok(map("ip", r.exchange.getRemoteAddress().getAddress().getHostAddress()));
            case "/remote_config/game/parames":
                return ok(map("game_version", r.get("game_version"), "game_id", r.get("game_id")));
            case "/sdk/pay/type/list":
                return ok(list(map("type", "wx(app)"), map("type", "zfb"), map("type", "googlepay")));
            case "/sdk/translate/action":
                return translate(r);
            case "/sdk/adjust/app_open":
                return ok(null);
            case "/sdk/faq/get_faq_info":
                // The type the request's id names; none for another id.
                String faqType = typeName(r.get("id"));
                return ok(faqType == null ? list() : list(map("id", Integer.valueOf(r.get("id")), "type_name", faqType)));
            case "/sdk/auth/question/type_list":
                return ok(questionTypes());
            case "/sdk/auth/faq/get_faq_list":
                return ok(faqList(r.get("type_id")));
            case "/faq/page":
            case "/pay/h5/page":
                return page(r);
            case "/pay/toutiao/notify":
                // Toutiao's payment notice for an order (callBackUrl), sent by a test.
                return setPaid(r.get("pay_order_number")) ? ok(null) : fail(30030, "order not found");
            // login
            case "/sdk/user/yk_account":
                return r.get("device_id").isEmpty() ? fail(10012, "device_id is required")
                        : login(r, "device:" + r.get("device_id"));
            case "/sdk/user/third_auth_login":
            case "/sdk/user/code9_login":
                return thirdLogin(r);
            case "/sdk/user/yk_register":
                return register(r);
            case "/sdk/user/find_password":
                // No email leaves this server; the reply only says that a reset email was sent.
                return accountsByKey.containsKey("account:" + r.get("email"))
                        ? map("code", 1, "message", "a reset email was sent to " + r.get("email"))
                        : fail(20005, "account does not exist");
            case "/sdk/user/send_sms_code":
                return sendSmsCode(r);
            case "/sdk/v2/age_verified":
                return verify(r, null);
            default:
                break;
        }
        if (path.startsWith("/upload/")) {
            int index = Integer.parseInt(path.substring("/upload/".length()));
            return index < uploads.size() ? uploads.get(index) : null;
        }
        boolean needsUser = path.startsWith("/sdk/auth/") || path.startsWith("/sdk/pay/user/")
                || path.equals("/sdk/age_auti_addiction/user");
        if (!needsUser) {
            return null;
        }
        Account account = accountsByToken.get(r.exchange.getRequestHeaders().getFirst("token"));
        if (account == null) {
            return fail(402, "token is invalid, please log in again");
        }
        return userRoute(r, account);
    }

    private static Object userRoute(Request r, Account account) {
        switch (r.path) {
            case "/sdk/auth/user/token_refresh":
            case "/sdk/auth/user/token_refresh_v2":
                return ok(user(account, false));
            case "/sdk/auth/config/user":
                return ok(map("debugStatus", 0, "h5PayStatus", h5Pay ? 1 : 0));
            case "/sdk/auth/user/bind_third_list_v2":
                return ok(bindList(account));
            case "/sdk/auth/user/yk_bind_user":
                return bind(r, account);
            case "/sdk/auth/user/unbind_third_login":
                return unbind(r, account);
            case "/sdk/auth/user/update_password":
                return updatePassword(r, account);
            case "/sdk/auth/user/age_verified":
                return verify(r, account);
            case "/sdk/age_auti_addiction/user":
                return addiction(account);
            case "/sdk/auth/question/push_question":
                return submitQuestion(r, account);
            case "/sdk/auth/question/get_question_list":
                return ok(myQuestions(account));
            case "/sdk/auth/question/get_question_ask_list":
            case "/sdk/auth/question/push_question_ask":
                return questionThread(r, account);
            case "/sdk/auth/player/report_info":
                account.reported.putAll(r.params);
                return ok(null);
            case "/sdk/auth/user/register_token":
                account.reported.put("push_token_" + r.get("type_id"), r.get("token_str"));
                return ok(null);
            case "/sdk/auth/debug/upload_log":
                return ok(null);
            case "/sdk/pay/user/h5/pay_listV2":
            case "/sdk/pay/h5/list":
                return ok(list(map("type", "h5_wx"), map("type", "h5_zfb")));
            case "/sdk/pay/user/open_pay":
                return openPay(r, account);
            case "/sdk/pay/user/verify_pay":
            case "/sdk/pay/user/h5_verify_pay":
            case "/sdk/pay/user/h5_verify_payV2":
                return verifyPay(r, account);
            case "/sdk/pay/user/pay_fail":
                return payFail(r, account);
            default:
                return null;
        }
    }

    // ---- accounts

    private static Map<String, Object> user(Account account, boolean register) {
        accountsByToken.remove(account.token);
        account.token = UUID.randomUUID().toString().replace("-", "");
        accountsByToken.put(account.token, account);
        return userData(account, register);
    }

    private static Map<String, Object> userData(Account account, boolean register) {
        boolean guest = true;
        for (String key : account.keys) {
            guest &= key.startsWith("device:");
        }
        return map("user_id", account.userId, "nick_name", "Player" + account.userId,
                "user_token", account.token, "is_yk", guest ? 1 : 0,
                "authentication_status", account.authenticationStatus, "age_status", account.ageStatus,
                "register", register, "account", account.email != null);
    }

    private static Account newAccount(String key) {
        Account account = new Account();
        account.userId = String.valueOf(100000 + ++accountCount);
        account.keys.add(key);
        accountsByKey.put(key, account);
        return account;
    }

    /**
     * Logs in the account of a sign-in key, made on its first login.
     */
    private static Object login(Request r, String key) {
        Account account = accountsByKey.get(key);
        boolean register = account == null;
        if (register) {
            account = newAccount(key);
        }
        identityOfLogin(r, account);
        return ok(user(account, register));
    }

    private static Object thirdLogin(Request r) {
        String type = r.get("login_type");
        String openId = r.get("open_id");
        if (type.equals("account")) {
            Account account = accountsByKey.get("account:" + r.get("email"));
            if (account == null) {
                return fail(20005, "account does not exist");
            }
            if (!account.password.equals(r.get("password"))) {
                return fail(20006, "wrong password");
            }
            return login(r, "account:" + account.email);
        }
        if (type.equals("phone_code")) {
            // The code itself identifies the phone it was sent to; it is used once.
            String phone = smsCodes.remove(openId);
            if (phone == null) {
                return fail(10012, "the verification code is wrong");
            }
            return login(r, "phone_code:" + phone);
        }
        if (type.isEmpty() || openId.isEmpty()) {
            return fail(10012, "login_type and open_id are required");
        }
        return login(r, (type.equals("device_id") ? "device" : type) + ":" + openId);
    }

    private static Object register(Request r) {
        String email = r.get("email");
        if (email.isEmpty() || r.get("password").isEmpty()) {
            return fail(10012, "email and password are required");
        }
        if (accountsByKey.containsKey("account:" + email)) {
            return fail(20003, "this email is already registered");
        }
        Account account = newAccount("account:" + email);
        account.email = email;
        account.password = r.get("password");
        identityOfLogin(r, account);
        return ok(user(account, true));
    }

    private static Object sendSmsCode(Request r) {
        if (r.get("phone").isEmpty()) {
            return fail(10012, "phone is required");
        }
        // No text message goes out: the code lives only in smsCodes, keyed by the code itself, and
        // any earlier code for the same phone is dropped first, so only the newest one works.
        smsCodes.values().remove(r.get("phone"));
        smsCodes.put(newCode(), r.get("phone"));
        return map("code", 1, "message", "code sent");
    }

    private static String newCode() {
        return String.valueOf(100000 + random.nextInt(900000));
    }

    private static List<Object> bindList(Account account) {
        List<Object> list = new ArrayList<>();
        for (String type : BIND_TYPES) {
            String bound = null;
            for (String key : account.keys) {
                if (key.startsWith(type + ":")) {
                    bound = type.equals("account") || type.equals("phone_code") ? key.substring(type.length() + 1) : "";
                }
            }
            list.add(map("typeName", type, "reportStatus", bound == null ? 0 : 1, "stringNumber", bound));
        }
        return list;
    }

    private static Object bind(Request r, Account account) {
        String type = r.get("login_type");
        boolean isEmail = type.equals("account");
        String openId = r.get("open_id");
        if (type.equals("phone_code")) {
            // As in the phone login, the code sent to the phone stands for it.
            openId = smsCodes.remove(openId);
            if (openId == null) {
                return fail(10012, "the verification code is wrong");
            }
        }
        String key = type + ":" + (isEmail ? r.get("email") : openId);
        if (key.endsWith(":") || (isEmail && r.get("password").isEmpty())) {
            return fail(10012, "nothing to bind");
        }
        Account owner = accountsByKey.get(key);
        if (owner != null && owner != account) {
            return fail(20009, "already bound to another user");
        }
        // A new binding of a type replaces the old one.
        for (String old : new ArrayList<>(account.keys)) {
            if (old.startsWith(type + ":")) {
                account.keys.remove(old);
                accountsByKey.remove(old);
            }
        }
        account.keys.add(key);
        accountsByKey.put(key, account);
        if (isEmail) {
            account.email = r.get("email");
            account.password = r.get("password");
        }
        return ok(userData(account, false));
    }

    private static Object unbind(Request r, Account account) {
        String prefix = r.get("login_type") + ":";
        String found = null;
        for (String key : account.keys) {
            if (key.startsWith(prefix)) {
                found = key;
            }
        }
        if (found == null) {
            return fail(10012, "not bound");
        }
        if (account.keys.size() == 1) {
            return fail(20017, "at least one sign-in method must remain");
        }
        account.keys.remove(found);
        accountsByKey.remove(found);
        if (found.startsWith("account:")) {
            account.email = null;
            account.password = null;
        }
        return ok(userData(account, false));
    }

    private static Object updatePassword(Request r, Account account) {
        if (account.email == null) {
            return fail(20005, "no email account is bound");
        }
        if (!account.password.equals(r.get("password"))) {
            return fail(20006, "wrong password");
        }
        if (r.get("npassword").isEmpty()) {
            return fail(10012, "the new password is empty");
        }
        account.password = r.get("npassword");
        return ok(userData(account, false));
    }

    // ---- real name and anti-addiction

    /**
     * Birth date of an 18-character identity number (digits 7-14, yyyyMMdd), or null if invalid.
     */
    private static LocalDate birthDate(String card) {
        if (!card.matches("\\d{17}[\\dXx]")) {
            return null;
        }
        try {
            LocalDate date = LocalDate.parse(card.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return date.isAfter(LocalDate.now(CHINA)) ? null : date;
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static boolean isAdult(String card) {
        return !birthDate(card).plusYears(18).isAfter(LocalDate.now(CHINA));
    }

    private static void applyIdentity(Account account, String card) {
        account.authenticationStatus = 1;
        account.ageStatus = isAdult(card);
    }

    /**
     * A valid identity number sent with a login verifies the account, as age_verified does.
     */
    private static void identityOfLogin(Request r, Account account) {
        String card = r.get("identification_number");
        if (birthDate(card) != null) {
            applyIdentity(account, card);
        }
    }

    private static Object verify(Request r, Account account) {
        String card = r.get("identification_number");
        // Any non-empty name passes with any 18-character number whose birth date parses and is
        // not in the future; name and number are never matched against each other, and the final
        // check character of the number is not verified.
        if (r.get("user_name").isEmpty() || birthDate(card) == null) {
            return fail(10012, "the name or identity number is invalid");
        }
        if (account != null) {
            applyIdentity(account, card);
        }
        return ok(map("ageStatus", isAdult(card)));
    }

    /**
     * Unverified users are asked to verify (40010). Minors may play only Friday to Sunday from
     * 20:00 to 21:00 Beijing time (else 40011), and are told when ten minutes are left (40014);
     * adults may always play.
     */
    private static Object addiction(Account account) {
        long now = System.currentTimeMillis() / 1000;
        if (account.authenticationStatus != 1) {
            return map("code", 40010, "message", "real-name verification is required", "server_time", now);
        }
        ZonedDateTime time = ZonedDateTime.now(clock).withZoneSameInstant(CHINA);
        DayOfWeek day = time.getDayOfWeek();
        // Only the weekday is checked, so public holidays, which China's rule for minors also
        // opens for this hour, do not count as play time here.
        boolean playHour = (day == DayOfWeek.FRIDAY || day == DayOfWeek.SATURDAY || day == DayOfWeek.SUNDAY)
                && time.getHour() == 20;
        if (!account.ageStatus && !playHour) {
            return map("code", 40011, "message", "minors may play only Friday to Sunday, 20:00-21:00", "server_time", now);
        }
        if (!account.ageStatus && time.getMinute() >= 50) {
            return map("code", 40014, "message", "ten minutes of play time are left", "server_time", now);
        }
        return map("code", 1, "message", "success", "server_time", now);
    }

    // ---- pay

    private static Object openPay(Request r, Account account) {
        if (account.authenticationStatus != 1) {
            return fail(40009, "real-name verification is required before paying");
        }
        double amount;
        try {
            amount = Double.parseDouble(r.get("pay_amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0 || r.get("props_id").isEmpty() || r.get("pay_way").isEmpty()) {
            return fail(30023, "the order needs an item, a pay way and a positive amount");
        }
        Order order = new Order();
        order.number = "OM" + (10000000 + ++orderCount);
        order.userId = account.userId;
        orders.put(order.number, order);

        String payWay = r.get("pay_way");
        Map<String, Object> data = map("pay_order_number", order.number, "pay_way", payWay);
        if (payWay.equals("wx(app)")) {
            long timestamp = System.currentTimeMillis() / 1000;
            // WeChat Pay signs request fields with the merchant's API key, but this sign is an MD5
            // of order number, nonce and timestamp with no key, so WeChat would not accept it;
            // WxServiceImpl never sends it anyway.
            String nonce = md5(order.number + timestamp).substring(0, 16);
            data.put("wxPayBean", map("partnerid", r.get("app_id"), "prepayid", "wx" + order.number,
                    "packageValue", "Sign=WXPay", "noncestr", nonce, "timestamp", timestamp,
                    "sign", md5(order.number + nonce + timestamp)));
        } else if (payWay.equals("zfb")) {
            // This is a plain query string with no app id or signature, so the Alipay SDK could
            // not pay with it; AliServiceImpl ignores orderInfo anyway.
            data.put("orderInfo", "out_trade_no=" + order.number + "&total_amount=" + r.get("pay_amount")
                    + "&currency=" + r.get("pay_currency") + "&subject=" + r.get("props_name"));
        } else if (payWay.startsWith("h5_")) {
            data.put("payWebUrl", baseUrl + "/pay/h5/page?pay_order_number=" + order.number);
        } else if (payWay.equals("tou_tiao_v3")) {
            data.put("toutiaoGsdkPayResult", map("sdkOpenId", "tt" + account.userId));
        } else if (payWay.equals("tou_tiao")) {
            data.put("toutiaoPayResult", map("sdkOpenId", "tt" + account.userId,
                    "callBackUrl", baseUrl + "/pay/toutiao/notify?pay_order_number=" + order.number));
        }
        return ok(data);
    }

    /**
     * verify_pay answers 30034 while the order is unpaid; the h5 checks answer its status.
     */
    private static Object verifyPay(Request r, Account account) {
        Order order = orders.get(r.get("pay_order_number"));
        if (order == null || !order.userId.equals(account.userId)) {
            return fail(30030, "order not found");
        }
        if (r.path.equals("/sdk/pay/user/verify_pay") && order.payStatus != 5) {
            return fail(30034, "the order is not paid");
        }
        return ok(map("pay_order_number", order.number, "order_number", "TX" + order.number.substring(2),
                "pay_status", order.payStatus, "pay_game_status", order.gameStatus));
    }

    private static Object payFail(Request r, Account account) {
        Order order = orders.get(r.get("pay_order_number"));
        if (order == null || !order.userId.equals(account.userId)) {
            return fail(30030, "order not found");
        }
        if (order.payStatus != 5) {
            order.payStatus = r.get("fail_type").equals("8") ? 8 : 9;
        }
        return ok(null);
    }

    // ---- feedback

    private static List<Object> questionTypes() {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < QUESTION_TYPES.length; i++) {
            list.add(map("id", i + 1, "type_name", QUESTION_TYPES[i]));
        }
        return list;
    }

    private static String typeName(String typeId) {
        try {
            return QUESTION_TYPES[Integer.parseInt(typeId) - 1];
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static List<Object> faqList(String typeId) {
        List<Object> list = new ArrayList<>();
        String name = typeName(typeId);
        // These are three made-up entries per known type, titled from the type name, and their
        // pages have no FAQ text behind them.
        for (int n = 1; name != null && n <= 3; n++) {
            list.add(map("title", name + " question " + n,
                    "url", baseUrl + "/faq/page?type_id=" + typeId + "&id=" + n));
        }
        return list;
    }

    private static String page(Request r) {
        String title = r.path.equals("/faq/page")
                ? typeName(r.get("type_id")) + " question " + r.get("id")
                : "Pay order " + r.get("pay_order_number");
        // This is a bare page holding only the title, so nothing on it answers a question or pays
        // an order; payment only happens through setPaid or the Toutiao notify path.
        return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>";
    }

    private static Map<String, Object> message(Request r, String text, boolean reply) {
        String picUrl = "";
        if (!reply && r.files.containsKey("pic")) {
            // The picture stays in process memory and is served back only from this server's
            // /upload/<index>, by its position in uploads.
            uploads.add(r.files.get("pic"));
            picUrl = baseUrl + "/upload/" + (uploads.size() - 1);
        }
        return map("message", text, "pic_url", picUrl, "is_reply", reply ? 1 : 0);
    }

    /**
     * A new question is kept with the user's message and support's acknowledgement.
     */
    private static Object submitQuestion(Request r, Account account) {
        String type = typeName(r.get("type_id"));
        if (r.get("message").isEmpty() || type == null) {
            return fail(10012, "a question type and a message are required");
        }
        Question question = new Question();
        question.id = questions.size() + 1;
        question.userId = account.userId;
        question.thread.add(message(r, r.get("message"), false));
        // Support's answer is written by the server the moment the question arrives, and no later
        // reply is ever added except the automatic one for each follow-up.
        question.thread.add(message(r, "Question #" + question.id + " (" + type + ") received; we will answer at "
                + r.get("phone_number") + ".", true));
        questions.add(question);
        return ok(map("qiestionId", question.id));
    }

    private static List<Object> myQuestions(Account account) {
        List<Object> list = new ArrayList<>();
        for (Question question : questions) {
            if (question.userId.equals(account.userId)) {
                Map<String, Object> last = question.thread.get(question.thread.size() - 1);
                list.add(map("id", question.id, "message", question.thread.get(0).get("message"),
                        "status", last.get("is_reply")));
            }
        }
        Collections.reverse(list);
        return list;
    }

    /**
     * get_question_ask_list lists a question's thread; push_question_ask adds to it first.
     */
    private static Object questionThread(Request r, Account account) {
        int id;
        try {
            id = Integer.parseInt(r.get("question_id"));
        } catch (NumberFormatException e) {
            id = 0;
        }
        if (id < 1 || id > questions.size() || !questions.get(id - 1).userId.equals(account.userId)) {
            return fail(10012, "question not found");
        }
        Question question = questions.get(id - 1);
        if (r.path.endsWith("/push_question_ask")) {
            if (r.get("message").isEmpty()) {
                return fail(10012, "the message is empty");
            }
            question.thread.add(message(r, r.get("message"), false));
            question.thread.add(message(r, "Follow-up on question #" + id + " received.", true));
            return map("code", 1, "message", "success");
        }
        return ok(question.thread);
    }

    // ---- translate and CRM

    /**
     * The "translation" is the text tagged with the target language, e.g. "[fr] hello".
     */
    private static Object translate(Request r) {
        if (r.get("message").isEmpty() || r.get("target_language_code").isEmpty()) {
            return fail(10012, "message and target_language_code are required");
        }
        return ok(map("tranResult", "[" + r.get("target_language_code") + "] " + r.get("message")));
    }

    private static Object crm(Request r, String action) {
        String mobile = r.get("mobile");
        switch (action) {
            case "smsSend":
                if (mobile.isEmpty()) {
                    return map("code", 400, "message", "mobile is required");
                }
                // No SMS goes out; the code is only stored per mobile number, a new request
                // replaces it, and sentSmsCode reads it back.
                crmSmsCodes.put(mobile, newCode());
                return map("code", 200, "message", "code sent");
            case "become/vip":
                if (mobile.isEmpty() || !r.get("verifyCode").equals(crmSmsCodes.get(mobile))) {
                    return map("code", 400, "message", "the verification code is wrong");
                }
                crmSmsCodes.remove(mobile);
                crmVips.add(r.get("userId"));
                return map("code", 200, "message", "welcome to the VIP club");
            case "check/vip":
                return crmVips.contains(r.get("userId"))
                        ? map("code", 200, "message", "vip", "data", map())
                        : map("code", 404, "message", "not a vip");
            default:
                return null;
        }
    }

    // ---- small helpers

    private static List<Object> list(Object... items) {
        List<Object> list = new ArrayList<>();
        Collections.addAll(list, items);
        return list;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
