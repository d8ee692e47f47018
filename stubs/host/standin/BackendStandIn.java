package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import lib.security.RequestSigner;

/**
 * Stand-in for the app's backend, which can't be had: a JDK HTTP server on 127.0.0.1 answering
 * every path the app calls from a data file (server list, settings, channel, messages). It
 * checks the signature of signed posts, records each post and prints it.
 * Start alone: mvn -q exec:java -Dexec.classpathScope=test -Dexec.mainClass=standin.BackendStandIn
 * -Dexec.args="PORT stubs/backend-data.json VPN_PORT"
 */
public class BackendStandIn implements AutoCloseable {
    public static final String PACKAGE = "com.vpn.Booster.unlimited.fast.and";

    /** One post the app made: its path and body. */
    public static class Post {
        public final String path;
        public final JSONObject body;

        Post(String path, JSONObject body) {
            this.path = path;
            this.body = body;
        }
    }

    public final List<Post> posts = Collections.synchronizedList(new ArrayList<>());
    /** The event-log replies: status 1 accepts the event; anything else makes the app queue it. */
    public volatile int logStatus = 1;
    private final JSONObject data;
    private final HttpServer server;

    public BackendStandIn(int port, String dataFile, int vpnPort) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        data.getJSONObject("servers").getJSONObject("port").put("port", String.valueOf(vpnPort));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL the app keeps as its host setting, as its host probe saved it. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public List<Post> postsTo(String path) {
        List<Post> found = new ArrayList<>();
        synchronized (posts) {
            for (Post post : posts) {
                if (post.path.equals(path)) {
                    found.add(post);
                }
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath();
        String reply;
        try {
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(in);
            String text = in.toString(StandardCharsets.UTF_8.name());
            JSONObject body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            if ("POST".equals(exchange.getRequestMethod())) {
                posts.add(new Post(path, body));
                System.out.println("backend: POST " + path + " " + text);
            }
            reply = answer(path, body);
        } catch (Exception e) {
            reply = "{\"status\":0,\"msg\":\"bad request\"}";
        }
        try {
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            // the app went away
        }
    }

    private String answer(String path, JSONObject body) throws Exception {
        boolean signed = path.equals("/api/log") || path.equals("/V1/questionnaire")
                || path.equals("/Activity/questionResultNew") || path.equals("/Api/temp_stat_retain");
        if (signed && !body.optString("sign").equals(RequestSigner.signatureOf(body, PACKAGE))) {
            return "{\"status\":0,\"msg\":\"bad sign\"}";
        }
        switch (path) {
            case "/V1/checkSpeed":
            case "/api/speed":
                return "ok";
            case "/V1/serverList":
                return Base64.getEncoder().encodeToString(data.getJSONObject("servers").toString().getBytes(StandardCharsets.UTF_8));
            case "/V1/settings":
                return new JSONObject().put("status", 1).put("data", data.getJSONObject("settings")).toString();
            case "/V1/channel":
                return new JSONObject().put("status", 1).put("data", data.getJSONObject("channel")).toString();
            case "/V1/messages":
                return new JSONObject().put("status", 1).put("data", data.getJSONArray("messages")).toString();
            case "/api/log":
                return "{\"status\":" + logStatus + "}";
            default:
                return "{\"status\":1}";
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        BackendStandIn backend = new BackendStandIn(Integer.parseInt(args[0]), args[1], Integer.parseInt(args[2]));
        System.out.println("backend stand-in on " + backend.url());
        Thread.currentThread().join();
    }
}
