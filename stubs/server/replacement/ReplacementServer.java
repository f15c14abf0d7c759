/*
 * Stand-in for the app's backend: a small in-memory replacement server (JDK HttpServer, no framework)
 * that answers the app's HTTP API on loopback. State is seeded from seed.json and changed only by requests.
 * Each area of the API registers its routes from its own class (LoginApi, ...).
 */
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class ReplacementServer {

    public static final int PORT = 18080;

    /** One API route: returns a JSONObject (sent as JSON), a byte[] or a String. */
    public interface Route {
        Object handle(Request request) throws Exception;
    }

    /** Thrown by Request.signedIn when the request carries no live session. */
    static final class SessionLost extends RuntimeException {
    }

    public final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** SMS codes "delivered" per countryCode + mobile, captcha answers per token, uploaded files per URL. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    public final Map<String, String> captchas = new ConcurrentHashMap<>();
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final JSONObject seed;
    /** Rooms now live (room ids). */
    public final Set<String> liveRooms = ConcurrentHashMap.newKeySet();
    /** Gift and bean ledgers: one row each per gift a viewer sends (see recordGift). */
    public final List<JSONObject> giftLedger = new CopyOnWriteArrayList<>();
    public final List<JSONObject> beanLedger = new CopyOnWriteArrayList<>();
    public ChatSocketServer chat;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final HttpServer http;
    /** The speed test's dispatch state and upload targets (SpeedTestApi). */
    public SpeedTestApi speedTest;
    private int nextUid = 20000;

    public ReplacementServer(int port) throws IOException, JSONException {
        seed = loadSeed();
        JSONArray list = seed.optJSONArray("accounts");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject a = list.getJSONObject(i);
            accounts.put(a.getString("account"), a);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::serve);
        LoginApi.register(this);
        RegisterApi.register(this);
        LetterApi.register(this);
        RecordApi.register(this);
        ChatApi.register(this);
        LiveApi.register(this);
        RoomApi.register(this);
        SpeedTestApi.register(this);
    }

    public static ReplacementServer start() throws IOException, JSONException {
        ReplacementServer server = new ReplacementServer(PORT);
        server.http.start();
        server.chat.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        chat.stop();
        speedTest.stop();
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** A new account with a fresh uid, room and token fields. */
    public synchronized JSONObject addAccount(String account, String password, String nickName)
            throws JSONException {
        int uid = nextUid++;
        JSONObject a = new JSONObject()
                .put("account", account).put("password", password).put("uid", String.valueOf(uid))
                .put("nickName", nickName).put("roomId", String.valueOf(uid + 100000))
                .put("roomUrl", "/" + (uid + 100000)).put("anchorIcon", "").put("gameId", 0)
                .put("isAnchor", false);
        accounts.put(account, a);
        return a;
    }

    /** A gift sent to the anchor's room: a gift row and a bean income row in the anchor's ledgers. */
    public void recordGift(String anchorAccount, JSONObject gift) throws JSONException {
        long time = System.currentTimeMillis() / 1000;
        giftLedger.add(new JSONObject().put("account", anchorAccount).put("uid", gift.optString("uid"))
                .put("nickname", gift.optString("nickname")).put("giftId", gift.optInt("id"))
                .put("name", gift.optString("name")).put("count", gift.optInt("count")).put("time", time));
        beanLedger.add(new JSONObject().put("account", anchorAccount).put("type", "income")
                .put("count", gift.optInt("count")).put("channel", "gift")
                .put("orderId", UUID.randomUUID().toString()).put("time", time));
    }

    public JSONObject findByNickName(String nickName) {
        for (JSONObject a : accounts.values()) {
            if (a.optString("nickName").equals(nickName)) {
                return a;
            }
        }
        return null;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public static JSONObject ok(Object data) {
        try {
            JSONObject o = new JSONObject().put("code", 0).put("message", "ok");
            return data == null ? o : o.put("data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static JSONObject error(int code, String message) {
        try {
            return new JSONObject().put("code", code).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject loadSeed() throws IOException, JSONException {
        try (InputStream in = ReplacementServer.class.getResourceAsStream("seed.json")) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Object result;
        int status = 200;
        try {
            Request request = new Request(this, exchange);
            Route route = routes.get(exchange.getRequestURI().getPath());
            if (route == null) {
                status = 404;
                result = error(404, "not found");
            } else {
                result = route.handle(request);
            }
        } catch (SessionLost e) {
            result = error(1003, "登录已失效");
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            result = error(500, String.valueOf(e));
        }
        byte[] body;
        String type;
        if (result instanceof byte[]) {
            body = (byte[]) result;
            type = "application/octet-stream";
        } else if (result instanceof JSONObject) {
            body = result.toString().getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        } else {
            body = String.valueOf(result).getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A parsed request: query and form parameters, raw body, the session's account. */
    public static class Request {
        public final HttpExchange exchange;
        public final Map<String, String> params = new HashMap<>();
        public final byte[] body;
        private final ReplacementServer server;

        Request(ReplacementServer server, HttpExchange exchange) throws IOException {
            this.server = server;
            this.exchange = exchange;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(out);
            body = out.toByteArray();
            parse(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String query) {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        public String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        /** The session token: the sid header, a sid parameter or a sid cookie. */
        public String sid() {
            String sid = exchange.getRequestHeaders().getFirst("sid");
            if (sid == null || sid.isEmpty()) {
                sid = params.get("sid");
            }
            List<String> cookies = exchange.getRequestHeaders().get("Cookie");
            if ((sid == null || sid.isEmpty()) && cookies != null) {
                for (String c : String.join(";", cookies).split(";")) {
                    if (c.trim().startsWith("sid=")) {
                        sid = c.trim().substring(4);
                    }
                }
            }
            return sid == null ? "" : sid;
        }

        /** The logged-in account of this request, or null. */
        public JSONObject account() {
            String name = server.sessions.get(sid());
            return name == null ? null : server.accounts.get(name);
        }

        /** The signed-in account; without one the route answers 1003 "登录已失效". */
        public JSONObject signedIn() {
            JSONObject a = account();
            if (a == null) {
                throw new SessionLost();
            }
            return a;
        }
    }

    /** Runs the server alone until the process is stopped. */
    public static void main(String[] args) throws Exception {
        ReplacementServer server = start();
        System.out.println("replacement server on " + server.baseUrl());
        Thread.currentThread().join();
    }
}
