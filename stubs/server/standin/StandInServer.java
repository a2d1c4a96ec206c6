/*
 * Stand-in server for the servers that the app and its SDKs talk to and that can't be had here (the
 * ad server, the app-store API, the message, statistics and update servers, and the file host). It
 * runs on this machine (127.0.0.1, port 80 unless -Dstandin.port says otherwise); the `.example`
 * hosts reach it through the JVM's hosts file (stubs/server/hosts, -Djdk.net.hosts.file). Each
 * area registers its paths in start(); answers are computed from the request and from the data
 * files in stubs/server/data. Every request is recorded so that tests can read what it received.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StandInServer {
    /** What one path answers. */
    public interface Route {
        Response answer(Request request) throws IOException;
    }

    /** One received request. */
    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers;
        public final byte[] body;

        Request(String method, String host, String path, Map<String, String> query, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The form fields of a urlencoded body. */
        public Map<String, String> form() {
            return parse(bodyText());
        }
    }

    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;
        /** Headers besides the content type, such as a redirect's Location. */
        public final Map<String, String> headers = new LinkedHashMap<>();
        /** Sent without a length (chunked). */
        public boolean unsized;
        /** Where the body stops for 5.5 s, past a client's 5 s read timeout, before the rest; -1: never. */
        public int stallAt = -1;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(String json) {
            return new Response(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static HttpServer server;
    private static final Map<String, Route> routes = new LinkedHashMap<>();
    private static final List<Request> received = Collections.synchronizedList(new ArrayList<>());

    private StandInServer() {
    }

    /** Starts the server once per JVM and registers every area's paths. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        int port = Integer.getInteger("standin.port", 80);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", StandInServer::handle);
        server.start();
        // Each area adds its paths here, one line each.
        route("/files/", FileHost::answer);
        route("/dbapinew/tjyy_tools.php", AppStore::recommend);
        route("/apinew/downnumtools.php", AppStore::countDownload);
        route("/statistics/upload", Statistics::answer);
        route("/update/check", UpdateServer::answer);
        route("/v9/mlst", MessageServer::messages);
        route("/mdata/msgtj", MessageServer::messageStatistics);
        route("/mdata/errtj", MessageServer::downloadStatistics);
        route("/dbGold/v1/deviceRegister.do", AdServer::deviceRegister);
        route("/dbGold/v1/sdkSwitch.do", AdServer::sdkSwitch);
        route("/dbGold/v1/getMaterials.do", AdServer::materials);
        route("/dbGold/v1/liveReveal.do", AdServer::liveReveal);
        route("/dbGold/v2/doClick.do", AdServer::doClick);
        route("/dbGold/v2/doAppJump.do", AdServer::doAppJump);
        route("/dbGold/m/v1/getValidResult.do", AdServer::validResult);
        route("/dbGold/v2/transmitResult.do", AdServer::transmitResult);
        route("/dbGold/v2/reportAppResult", AdServer::reportAppResult);
        route("/monitor/", AdServer::monitor);
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** A path that ends with "/" answers every path below it. */
    public static void route(String path, Route route) {
        routes.put(path, route);
    }

    public static List<Request> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public static List<Request> received(String path) {
        List<Request> out = new ArrayList<>();
        for (Request request : received()) {
            if (request.path.equals(path)) {
                out.add(request);
            }
        }
        return out;
    }

    public static void clear() {
        received.clear();
    }

    /** A data file under stubs/server/data. */
    public static File data(String name) {
        return new File(System.getProperty("standin.data", "stubs/server/data"), name);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> headers = new LinkedHashMap<>();
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            Request request = new Request(exchange.getRequestMethod(), headers.get("host"),
                    exchange.getRequestURI().getPath(), parse(exchange.getRequestURI().getRawQuery()),
                    headers, readAll(exchange.getRequestBody()));
            received.add(request);
            Route route = find(request.path);
            Response response = route == null
                    ? new Response(404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8))
                    : route.answer(request);
            exchange.getResponseHeaders().set("Content-Type", response.contentType);
            response.headers.forEach(exchange.getResponseHeaders()::set);
            exchange.sendResponseHeaders(response.status, response.unsized ? 0 : response.body.length == 0 ? -1 : response.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                int from = Math.max(response.stallAt, 0);
                if (response.stallAt >= 0) {
                    out.write(response.body, 0, from);
                    out.flush();
                    Thread.sleep(5500);
                }
                out.write(response.body, from, response.body.length - from);
            }
        } catch (RuntimeException | IOException | InterruptedException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private static Route find(String path) {
        Route route = routes.get(path);
        if (route != null) {
            return route;
        }
        String longest = null;
        for (String key : routes.keySet()) {
            if (key.endsWith("/") && path.startsWith(key) && (longest == null || key.length() > longest.length())) {
                longest = key;
            }
        }
        return longest == null ? null : routes.get(longest);
    }

    static Map<String, String> parse(String query) {
        Map<String, String> out = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return out;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return out;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    public static byte[] readFile(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }
}
