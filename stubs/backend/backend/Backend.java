/*
 * Stand-in for the app's backend server, which can't be had here: a small HTTP server on
 * 127.0.0.1 that keeps in memory what the app sends and answers from that. Each part of the app
 * adds its endpoints in a class of its own in this package, listed in PARTS.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Backend implements AutoCloseable {

    /** A part's endpoints. */
    public interface Endpoints {
        void register(Backend backend);
    }

    /** Answers one request; the result is written as JSON. */
    public interface Route {
        Object handle(Request request) throws Exception;
    }

    /** Every part's endpoints, registered at start. */
    private static final Endpoints[] PARTS = {
        new PlatformUikitEndpoints(),
        new OrderEndpoints(),
        new UserEndpoints(),
        new InfraEndpoints(),
        new ScanEndpoints(),
        new StartEndpoints(),
        new InquiryEpcPartsEndpoints(),
        new InquiryReplacementEndpoints(),
        new InquiryDetailEndpoints(),
        new InquiryShareEndpoints(),
        new InquiryPublishEndpoints(),
        new QuotationV3Endpoints(),
        new InquiryCartEndpoints(),
        new QuotationListEndpoints(),
        new CodePushEndpoints(),
    };

    /** A route's answer with an HTTP status other than 200. */
    public static final class Reply {
        public final int status;
        public final Object body;

        public Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    /** The app's response envelope (app.network.response.BaseResponse): errorCode 0 and data. */
    public static Map<String, Object> ok(Object data) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("errorCode", 0);
        out.put("message", "");
        out.put("data", data);
        return out;
    }

    /** The envelope of a refused request: its errorCode and message, no data. */
    public static Map<String, Object> error(int code, String message) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("errorCode", code);
        out.put("message", message);
        return out;
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, List<String>> headers;
        public final String body;

        Request(String method, String path, Map<String, String> query, Map<String, List<String>> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        /** The body as a JSON object (an empty one when there is none). */
        public JsonObject json() {
            if (body == null || body.isEmpty()) return new JsonObject();
            JsonElement e = JsonParser.parseString(body);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> h : headers.entrySet()) {
                if (h.getKey() != null && h.getKey().equalsIgnoreCase(name) && !h.getValue().isEmpty()) return h.getValue().get(0);
            }
            return null;
        }
    }

    public final Gson gson = new Gson();
    /** What the app has sent, by collection name. */
    public final Map<String, List<JsonObject>> store = new ConcurrentHashMap<>();
    /** Every request received, in order. */
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    /** Checks run before every route; the first non-null answer is sent instead of the route's. */
    private final List<Route> guards = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;

    public Backend on(String method, String path, Route route) {
        routes.put(method + " " + path, route);
        return this;
    }

    public Backend guard(Route guard) {
        guards.add(guard);
        return this;
    }

    public List<JsonObject> collection(String name) {
        return store.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>());
    }

    /** Starts on a free port of 127.0.0.1 and returns the base URL, ending in '/'. */
    public String start() throws IOException {
        for (Endpoints part : PARTS) part.register(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
        return baseUrl();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void serve(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> query = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) query.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        Request request = new Request(ex.getRequestMethod(), ex.getRequestURI().getPath(), query, ex.getRequestHeaders(), body);
        requests.add(request);
        Route route = routes.get(request.method + " " + request.path);
        if (route == null) route = templateRoute(request.method, request.path);
        int status = 200;
        String out;
        Object early = null;
        try {
            for (Route guard : guards) {
                early = guard.handle(request);
                if (early != null) break;
            }
        } catch (Exception e) {
            early = new Reply(500, error(500, String.valueOf(e.getMessage())));
        }
        if (early == null && route == null) {
            status = 404;
            out = "{\"message\":\"no such endpoint\"}";
        } else {
            try {
                Object result = early != null ? early : route.handle(request);
                if (result instanceof Reply) {
                    status = ((Reply) result).status;
                    result = ((Reply) result).body;
                }
                if (result instanceof byte[]) {
                    send(ex, status, "application/octet-stream", (byte[]) result);
                    return;
                }
                out = result instanceof String ? (String) result : gson.toJson(result);
            } catch (Exception e) {
                status = 500;
                out = "{\"message\":" + gson.toJson(String.valueOf(e.getMessage())) + "}";
            }
        }
        send(ex, status, "application/json; charset=utf-8", out.getBytes(StandardCharsets.UTF_8));
    }

    /** Writes a whole answer; a route that returns bytes (a file) is sent as they are. */
    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** A route registered with {name} path segments (e.g. "/orders/{orderId}/cancel") that matches the path. */
    private Route templateRoute(String method, String path) {
        String[] parts = path.split("/");
        for (Map.Entry<String, Route> e : routes.entrySet()) {
            String key = e.getKey();
            if (!key.startsWith(method + " ") || !key.contains("{")) continue;
            String[] tpl = key.substring(method.length() + 1).split("/");
            if (tpl.length != parts.length) continue;
            boolean match = true;
            for (int i = 0; i < tpl.length && match; i++) {
                match = tpl[i].startsWith("{") || tpl[i].equals(parts[i]);
            }
            if (match) return e.getValue();
        }
        return null;
    }

    @Override
    public void close() {
        if (server != null) server.stop(0);
    }
}
