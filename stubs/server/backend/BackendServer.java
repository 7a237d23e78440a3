// Stand-in for the app's REST backend (not to be had): an HTTP server on the JDK's
// com.sun.net.httpserver that answers the paths of modle/WebService with {code, message, data}
// computed from the request and the data it holds in memory. Each domain it serves (a class
// implementing BackendServer.Domain, listed in its constructor) registers its own routes.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class BackendServer {

    /** One endpoint: answers a request with an object that is sent as JSON (see Answer). */
    public interface Route {
        Object answer(Request req) throws Exception;
    }

    /** A domain (accounts, posts, orders...). */
    public interface Domain {
        void register(BackendServer server);
    }

    static final Gson GSON = new Gson();
    private static JsonObject data;

    private final Store store = new Store();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<Class<?>, Domain> domains = new LinkedHashMap<>();
    private HttpServer http;

    public BackendServer() {
        for (Domain domain : new Domain[]{new Accounts(), new Catalogue(), new Messages(), new Orders(), new Posts(),
                new Profile(), new Teams(), new Wallet()}) {
            domains.put(domain.getClass(), domain);
            domain.register(this);
        }
    }

    /** Serves path (without a leading "/", as in the WebService interfaces). */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public Store store() {
        return store;
    }

    /** The instance of a domain serving this server, for its test hooks. */
    public <T extends Domain> T domain(Class<T> type) {
        return type.cast(domains.get(type));
    }

    /** An entry of the reference data file data.json beside this class. */
    public static synchronized JsonElement data(String key) {
        if (data == null) {
            try (InputStream in = BackendServer.class.getResourceAsStream("data.json") != null
                    ? BackendServer.class.getResourceAsStream("data.json")
                    : new FileInputStream("stubs/server/backend/data.json")) {
                data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return data.get(key);
    }

    /** Starts on the loopback address; port 0 takes a free port. */
    public BackendServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + server.port() + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        int status = 200;
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            byte[] file = store.file(path);
            if (file != null) {
                body = file;
                type = "application/octet-stream";
            } else {
                Request req = new Request(exchange, store);
                Route route = routes.get(path);
                Object answer;
                if (route == null) {
                    status = 404;
                    answer = Answer.error("404", "没有这个接口: " + path);
                } else if (!System.getProperty("backend.access_token", "fat_rabbit_app").equals(req.get("access_token"))) {
                    answer = Answer.error("1001", "access_token 无效");
                } else {
                    try {
                        synchronized (store) {
                            answer = route.answer(req);
                        }
                    } catch (Answer.Failed failed) {
                        answer = Answer.error(failed.code, failed.getMessage());
                    }
                }
                body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = GSON.toJson(Answer.error("500", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
