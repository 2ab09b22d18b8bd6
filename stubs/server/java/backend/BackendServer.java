package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the app's backend, which can't be had here: a small HTTPS server (JDK
 * com.sun.net.httpserver) on the loopback address that keeps its data in memory, seeded from
 * stubs/server/data/seed.json, and answers the paths of the app's Retrofit interfaces with real
 * logic, every answer wrapped in Result {code, msg, data} (code 200 = success). Files under
 * "files/" are served as they are. The app reaches it as it reaches its backend: its url setting
 * is the bare host "localhost:PORT", served over HTTPS with the certificate for localhost in
 * stubs/server/data/localhost.p12, which the test JVM trusts (surefire's javax.net.ssl.trustStore).
 *
 * Paths are grouped by area (HomePaths, UserPaths ...); each area registers its paths with
 * get/post/put, e.g. {@code server.get("x/api/list", req -> store.page(...))}. A route returns the
 * data of a successful answer or throws {@link Failure} for another code. To add an area, write
 * its class and call its register from the constructor.
 *
 * Start it alone with {@code main} (port as the first argument, default: a free port).
 */
public class BackendServer {
    /** One path's logic: returns the data of a code-200 answer. */
    public interface Route {
        Object answer(Request request);
    }

    /** Ends a route with an answer of another code, e.g. 401 when no user is signed in. */
    public static class Failure extends RuntimeException {
        public final int code;

        public Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /**
     * A route's answer that sends the client on to another address (a 307 with this Location), as
     * a path served by a socket server of its own.
     */
    public static final class Redirect {
        public final String location;

        public Redirect(String location) {
            this.location = location;
        }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    /** The certificate and key for localhost (made with keytool, password "changeit"). */
    private static final String KEYSTORE = "stubs/server/data/localhost.p12";

    private final Store store;
    private final HttpsServer http;
    private final Map<String, Route> routes = new HashMap<>();
    /** Routes answered as their plain JSON (outside services such as WeChat's), errors as {errcode, errmsg}. */
    private final Set<String> plainRoutes = new HashSet<>();
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();
    private final java.util.List<Runnable> stopActions = new java.util.ArrayList<>();

    /** Binds to the loopback address on port (0 = a free port); call start() to serve. */
    public BackendServer(int port, File seed) throws IOException {
        store = Store.load(seed);
        http = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(tls()));
        http.createContext("/", this::handle);
        HomePaths.register(this);
        UserPaths.register(this);
        LoginPaths.register(this);
        MessagePaths.register(this);
        ProfilePaths.register(this);
        IntegralPaths.register(this);
        InvitePaths.register(this);
        ShellPaths.register(this);
        ElementPaths.register(this);
        ContentPaths.register(this);
        ArticlePaths.register(this);
        CirclePaths.register(this);
        LiveSocket liveSocket = LivePaths.register(this);
        RegionLivePaths.register(this, liveSocket);
        LivePushPaths.register(this, liveSocket);
        WebPaths.register(this);
        RegionPaths.register(this);
        ConferencePaths.register(this);
        GridPaths.register(this);
    }

    /** Seeded from stubs/server/data/seed.json (or the file named by -Dbackend.seed). */
    public BackendServer(int port) throws IOException {
        this(port, new File(System.getProperty("backend.seed", "stubs/server/data/seed.json")));
    }

    public BackendServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
        for (Runnable action : stopActions) {
            action.run();
        }
    }

    /** Runs action when the server stops (an area's own listener, such as the live socket). */
    void onStop(Runnable action) {
        stopActions.add(action);
    }

    /** "localhost:PORT": the value for the app's url setting (a bare host, served over HTTPS). */
    public String host() {
        return "localhost:" + http.getAddress().getPort();
    }

    /** "https://localhost:PORT/". */
    public String baseUrl() {
        return "https://" + host() + "/";
    }

    /** A stored relative path ("files/a.png") as an absolute URL on this server. */
    public String absolute(String path) {
        return path == null || path.isEmpty() || path.contains("://") ? path : baseUrl() + path;
    }

    public Store store() {
        return store;
    }

    /** How often a path (without leading slash) was asked for. */
    public int hits(String path) {
        return hits.getOrDefault(path, 0);
    }

    public void get(String path, Route route) {
        routes.put("GET " + path, route);
    }

    public void post(String path, Route route) {
        routes.put("POST " + path, route);
    }

    public void put(String path, Route route) {
        routes.put("PUT " + path, route);
    }

    /** A GET answered without the Result wrapper, as an outside service answers. */
    public void getPlain(String path, Route route) {
        get(path, route);
        plainRoutes.add("GET " + path);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            hits.merge(path, 1, Integer::sum);
            if (path.startsWith("files/") && "GET".equals(exchange.getRequestMethod())) {
                byte[] file = store.file(path.substring("files/".length()));
                send(exchange, file == null ? 404 : 200, contentType(path), file == null ? new byte[0] : file);
                return;
            }
            Route route = routes.get(exchange.getRequestMethod() + " " + path);
            if (route == null) {
                send(exchange, 404, "application/json", result(404, "no such path: " + path, null));
                return;
            }
            Request request = new Request(exchange, store);
            byte[] answer;
            boolean plain = plainRoutes.contains(exchange.getRequestMethod() + " " + path);
            synchronized (store) {
                try {
                    Object data = route.answer(request);
                    if (data instanceof Redirect) {
                        exchange.getResponseHeaders().set("Location", ((Redirect) data).location);
                        exchange.sendResponseHeaders(307, -1);
                        return;
                    }
                    answer = plain ? GSON.toJson(data).getBytes(StandardCharsets.UTF_8) : result(200, "success", data);
                } catch (Failure failure) {
                    answer = plain ? plainError(failure) : result(failure.code, failure.getMessage(), null);
                }
            }
            send(exchange, 200, "application/json", answer);
        } catch (RuntimeException e) {
            send(exchange, 500, "application/json", result(500, String.valueOf(e), null));
        } finally {
            exchange.close();
        }
    }

    private static SSLContext tls() throws IOException {
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            char[] password = "changeit".toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static byte[] result(int code, String msg, Object data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        result.add("data", GSON.toJsonTree(data));
        return GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] plainError(Failure failure) {
        JsonObject error = new JsonObject();
        error.addProperty("errcode", failure.code);
        error.addProperty("errmsg", failure.getMessage());
        return GSON.toJson(error).getBytes(StandardCharsets.UTF_8);
    }

    private static String contentType(String path) {
        return path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg"
                : path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + (type.startsWith("application/json") ? "; charset=utf-8" : ""));
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** Serves until the process ends: mvn -q exec:java -Dexec.classpathScope=test -Dexec.mainClass=backend.BackendServer [-Dexec.args=8080] */
    public static void main(String[] args) throws Exception {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
        System.out.println("Backend stand-in at " + server.baseUrl() + " (set the app's url setting to " + server.host() + ")");
        Thread.currentThread().join();
    }
}
