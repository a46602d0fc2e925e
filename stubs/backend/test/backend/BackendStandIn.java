// Stands in for the ad SDK's backend server (not rebuilt): a plain HTTP server on this machine that
// answers each endpoint with the JSON data file under data/ named by its path (data/<path>.json, or
// data/<path>@<user id>.json for a user with an answer of their own),
// checks the session signature and authorization, and prints each request it gets.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class BackendStandIn {
    /** The path prefix under which the same endpoints answer as the CloudFront proxy. */
    public static final String PROXY_PREFIX = "/proxy";
    private static final Path DATA = Paths.get(System.getProperty("user.dir"), "stubs/backend/test/backend/data");

    private static HttpServer server;
    private static int port;

    /** Starts on a free port (or the last one, after a stop) and points the SDK's settings at it. */
    public static synchronized void start() {
        if (server != null) return;
        try {
            server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", BackendStandIn::handle);
        server.start();
        port = server.getAddress().getPort();
        System.setProperty("adiscope.base.url", "http://localhost:" + port);
        System.setProperty("adiscope.proxy.url", "http://localhost:" + port + PROXY_PREFIX);
        System.out.println("backend listening on localhost:" + port);
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        server = null;
        System.out.println("backend stopped");
    }

    private static void handle(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = ex.getRequestURI().getRawPath();
        String query = ex.getRequestURI().getRawQuery();
        StringBuilder line = new StringBuilder("backend " + ex.getRequestMethod() + " " + path + (query != null ? "?" + query : ""));
        for (String h : new String[]{"Authorization", "sessionId", "userSegment", "adEventSessionId"}) {
            String v = ex.getRequestHeaders().getFirst(h);
            if (v != null && !v.isEmpty()) line.append(" ").append(h).append("=").append(v);
        }
        if (!body.isEmpty()) line.append(" body=").append(body);
        System.out.println(line);

        if (path.startsWith(PROXY_PREFIX + "/")) path = path.substring(PROXY_PREFIX.length());
        if (path.equals("/session/init")) {
            sessionInit(ex, form(body));
            return;
        }
        if (!token().equals(ex.getRequestHeaders().getFirst("Authorization"))) {
            answer(ex, 401, "{\"resultCode\":401,\"resultMessage\":\"unauthorized\"}");
            return;
        }
        Path file = DATA.resolve(path.substring(1) + ".json").normalize();
        // A user with a file of their own (data/<path>@<user id>.json) gets that answer.
        String user = user(query != null ? query : body);
        Path own = DATA.resolve(path.substring(1) + "@" + user + ".json").normalize();
        if (user != null && own.startsWith(DATA) && Files.isRegularFile(own)) file = own;
        if (file.startsWith(DATA) && Files.isRegularFile(file)) {
            answer(ex, 200, Files.readString(file));
        } else {
            answer(ex, 404, "{\"resultCode\":404,\"resultMessage\":\"not found\"}");
        }
    }

    /** Gives the session of data/session/init.json when the signature was made with the media's secret. */
    private static void sessionInit(HttpExchange ex, Map<String, String> f) throws IOException {
        String secret = field(Files.readString(DATA.resolve("session/secrets.json")), f.getOrDefault("mediaId", ""));
        String message = f.get("mediaId") + f.get("udid") + f.get("adid") + f.get("time") + f.get("packageName");
        if (secret == null || !sign(secret, message).equals(f.get("signature"))) {
            answer(ex, 401, "{\"resultCode\":401,\"resultMessage\":\"invalid signature\"}");
            return;
        }
        // A media may have its own session answer in data/session/init/<mediaId>.json.
        Path own = DATA.resolve("session/init/" + f.get("mediaId") + ".json");
        answer(ex, 200, Files.readString(Files.isRegularFile(own) ? own : DATA.resolve("session/init.json")));
    }

    private static String token() throws IOException {
        return field(Files.readString(DATA.resolve("session/init.json")), "authorization");
    }

    private static String field(String json, String key) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    private static String sign(String secret, String message) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(message.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user id a request names: the first part of its userId value (base64 user|session|unit). */
    private static String user(String params) {
        String userId = form(params).get("userId");
        if (userId == null) return null;
        try {
            return new String(Base64.getDecoder().decode(userId.split("\\|")[0]), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> out = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) out.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    private static void answer(HttpExchange ex, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
