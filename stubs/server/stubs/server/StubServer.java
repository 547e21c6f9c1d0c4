/*
 * Stand-in for the app's backend, which can't be had here: a small in-memory HTTP server (the JDK's
 * HttpServer and Jackson) written from what the client calls. It keeps what it is sent and works out
 * what the client expects back. It listens on 127.0.0.1 only; the start program and the tests point
 * the app at baseUrl() through AppConstants' base-URL setting.
 */
package stubs.server;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    /** What a route sends back: an HTTP status and a body that Jackson writes as JSON. */
    public static final class Reply {
        final int status;
        final Object body;

        Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    /** A request as a route sees it: the path's groups, the query and the body. */
    public static final class Request {
        public final Matcher path;
        public final String query;
        public final String body;

        Request(Matcher path, String query, String body) {
            this.path = path;
            this.query = query;
            this.body = body;
        }
    }

    interface Handler {
        Reply handle(Request request) throws IOException;
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.handler = handler;
        }
    }

    private static final String PREFIX = "/api/";

    private final ObjectMapper json = new ObjectMapper();
    private final List<Route> routes = new ArrayList<>();
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer http;

    private volatile int latestVersionCode;
    private volatile String latestVersionName;

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        route("GET", "apps/Android/([^/]+)/check/(\\d+)", this::checkVersion);
    }

    /** Starts a server on a free port of 127.0.0.1. */
    public static StubServer start() throws IOException {
        StubServer server = new StubServer();
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + PREFIX;
    }

    /** The requests served so far, as "METHOD path". */
    public List<String> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    /** Publishes a new build of the app in the store: clients with an older code are told of it. */
    public void publishVersion(int versionCode, String versionName) {
        latestVersionName = versionName;
        latestVersionCode = versionCode;
    }

    private void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    private Reply checkVersion(Request request) {
        int installed = Integer.parseInt(request.path.group(2));
        if (latestVersionCode <= installed) {
            return data(null);
        }
        Map<String, Object> version = new LinkedHashMap<>();
        version.put("identifier", request.path.group(1));
        version.put("versionCode", latestVersionCode);
        version.put("versionName", latestVersionName);
        return data(version);
    }

    static Reply data(Object data) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("data", data);
        return new Reply(200, envelope);
    }

    static Reply error(int status, String errorCode, String message) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("errorCode", errorCode);
        error.put("message", message);
        return new Reply(status, error);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        calls.add(method + " " + path);
        Reply reply = error(404, "NotFound", "No route for " + method + " " + path);
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String relative = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : path;
            for (Route route : routes) {
                Matcher matcher = route.path.matcher(relative);
                if (route.method.equals(method) && matcher.matches()) {
                    reply = route.handler.handle(new Request(matcher, exchange.getRequestURI().getRawQuery(), body));
                    break;
                }
            }
        } catch (RuntimeException e) {
            reply = error(500, "Unknown", String.valueOf(e));
        }
        byte[] out = json.writeValueAsBytes(reply.body);
        // The client's AuthInterceptor inspects bodies typed exactly "application/json".
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
