/*
 * Stand-in for the app's REST server (CoreApi, SGMApi, CyroRelApi and PrincipalApi under
 * https://<host>.example:8444/). It serves HTTPS on 127.0.0.1:8444 with the self-signed
 * certificate of keystore.p12; the test JVM reaches it through the hosts file beside this folder
 * and trusts it through truststore.p12. Its data lives in memory, loaded from data.json, and the
 * writes of the screens change it. Each area of the app registers its endpoints from a class of
 * its own, named *Routes, in this folder, and may add its data in a data-<area>.json beside
 * data.json.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SgmServer {

    public static final int PORT = 8444;
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final Path DIR = Paths.get(System.getProperty("sgm.stub.dir", "stubs/server"));


    private static SgmServer instance;
    private static final java.util.concurrent.atomic.AtomicInteger ATENDIDAS = new java.util.concurrent.atomic.AtomicInteger();
    private static final java.util.concurrent.atomic.AtomicInteger EM_ANDAMENTO = new java.util.concurrent.atomic.AtomicInteger();

    /** The server's data, as loaded from data.json and changed by the writes since. */
    public JsonObject data;
    /** Every request served, newest last: what reached the server. */
    public final List<Request> received = new ArrayList<>();
    private final List<Route> routes = new ArrayList<>();
    private HttpsServer server;

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    public static class Request {
        public String method;
        public String path;
        public Map<String, String> params = new LinkedHashMap<>();
        public Map<String, String> query = new LinkedHashMap<>();
        public String body;
        /** The user of the Authorization header; null on public routes. */
        public JsonObject user;

        public JsonObject json() {
            return new JsonParser().parse(body).getAsJsonObject();
        }

        public int usuRecno() {
            return user.get("usuRecno").getAsInt();
        }
    }

    public static class Reply {
        public final int status;
        public final byte[] body;
        public final String type;

        public Reply(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }
    }

    private static class Route {
        String method;
        String[] parts;
        boolean open;
        Handler handler;
    }

    /** Starts the server once per JVM, with fresh data. */
    public static synchronized SgmServer start() throws Exception {
        if (instance == null) {
            instance = new SgmServer();
            try (java.util.stream.Stream<Path> files = Files.list(DIR.resolve("java/stub/server"))) {
                for (Path file : (Iterable<Path>) files.sorted()::iterator) {
                    String name = file.getFileName().toString();
                    if (name.endsWith("Routes.java")) {
                        Class.forName("stub.server." + name.replace(".java", ""))
                                .getDeclaredMethod("register", SgmServer.class).invoke(null, instance);
                    }
                }
            }
            instance.listen();
        }
        instance.reset();
        return instance;
    }

    /** Reloads data.json and forgets the requests served. */
    public synchronized void reset() throws IOException {
        data = new JsonParser().parse(Files.readString(DIR.resolve("data.json"))).getAsJsonObject();
        try (java.util.stream.Stream<Path> files = Files.list(DIR)) {
            for (Path file : (Iterable<Path>) files.sorted()::iterator) {
                String name = file.getFileName().toString();
                if (name.startsWith("data-") && name.endsWith(".json")) {
                    JsonObject area = new JsonParser().parse(Files.readString(file)).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : area.entrySet()) {
                        if (data.has(e.getKey()) && e.getValue().isJsonArray()) {
                            data.getAsJsonArray(e.getKey()).addAll(e.getValue().getAsJsonArray());
                        } else {
                            data.add(e.getKey(), e.getValue());
                        }
                    }
                }
            }
        }
        received.clear();
    }

    /** Registers an endpoint that needs a known token; {name} parts of the path are parameters. */
    public void route(String method, String path, Handler handler) {
        add(method, path, handler, false);
    }

    /** Registers an endpoint that takes no token. */
    public void open(String method, String path, Handler handler) {
        add(method, path, handler, true);
    }

    private void add(String method, String path, Handler handler, boolean open) {
        Route route = new Route();
        route.method = method;
        route.parts = path.split("/");
        route.open = open;
        route.handler = handler;
        routes.add(route);
    }

    private void listen() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(DIR.resolve("keystore.p12").toFile())) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "sgm-stub");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::serve);
        server.start();
    }

    /** How many requests were answered since the start, for a caller that waits for quiet. */
    public static int atendidas() {
        return ATENDIDAS.get();
    }

    /** How many requests are being served now. */
    public static int emAndamento() {
        return EM_ANDAMENTO.get();
    }

    private void serve(HttpExchange exchange) throws IOException {
        EM_ANDAMENTO.incrementAndGet();
        try {
            answer(exchange);
        } finally {
            ATENDIDAS.incrementAndGet();
            EM_ANDAMENTO.decrementAndGet();
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = dispatch(exchange);
        } catch (Exception e) {
            reply = error(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private synchronized Reply dispatch(HttpExchange exchange) throws Exception {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getRawPath();
        request.body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                request.query.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
            }
        }
        received.add(request);
        String[] parts = request.path.split("/");
        for (Route route : routes) {
            if (!route.method.equals(request.method) || route.parts.length != parts.length) {
                continue;
            }
            Map<String, String> params = new LinkedHashMap<>();
            boolean match = true;
            for (int i = 0; i < parts.length && match; i++) {
                if (route.parts[i].startsWith("{")) {
                    params.put(route.parts[i].substring(1, route.parts[i].length() - 1), decode(parts[i]));
                } else {
                    match = route.parts[i].equals(parts[i]);
                }
            }
            if (!match) {
                continue;
            }
            request.params = params;
            if (!route.open) {
                String token = exchange.getRequestHeaders().getFirst("Authorization");
                request.user = find(data.getAsJsonArray("usuarios"), "token", token);
                if (request.user == null) {
                    return error(401, "Token inválido ou ausente");
                }
                if (request.user.has("tokenExpiradoEm")) {
                    return error(401, "Token expired at " + request.user.get("tokenExpiradoEm").getAsString());
                }
            }
            return route.handler.handle(request);
        }
        return error(404, "Recurso não encontrado: " + request.method + " " + request.path);
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    // Helpers for the modules.

    public static Reply json(int status, Object body) {
        String text = body instanceof JsonElement ? GSON.toJson((JsonElement) body) : GSON.toJson(body);
        return new Reply(status, text.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    public static Reply ok(Object body) {
        return json(200, body);
    }

    public static Reply text(int status, String body) {
        return new Reply(status, body.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
    }

    /** An error with the ErroDetails body the app reads. */
    public static Reply error(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("message", message);
        return json(status, body);
    }

    /** The first object of the array whose field equals the value (compared as text). */
    public static JsonObject find(JsonArray array, String field, Object value) {
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            if (value != null && o.has(field) && !o.get(field).isJsonNull()
                    && o.get(field).getAsString().equals(String.valueOf(value))) {
                return o;
            }
        }
        return null;
    }

    /** The objects of the array whose field equals the value (compared as text). */
    public static JsonArray filter(JsonArray array, String field, Object value) {
        JsonArray result = new JsonArray();
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(String.valueOf(value))) {
                result.add(o);
            }
        }
        return result;
    }

    /** The field of the object as text; "" where the object or the field is missing or null. */
    public static String texto(JsonObject o, String campo) {
        return o != null && o.has(campo) && !o.get(campo).isJsonNull() ? o.get(campo).getAsString() : "";
    }

    /** The named array of the data, made when missing. */
    public JsonArray array(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** The next id of a list: one above the largest value of the field. */
    public static int nextId(JsonArray array, String field) {
        int max = 0;
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field)) {
                max = Math.max(max, o.get(field).getAsInt());
            }
        }
        return max + 1;
    }
}
