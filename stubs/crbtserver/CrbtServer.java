/*
 * Stand-in for the ad SDK's server: a local HTTP server answering from the data in
 * stubs/crbtserver/data/.
 */
package crbtserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the ad SDK's server (an ad service, which is not rebuilt). It listens on
 * 127.0.0.1:18081, the address of the string resource crbt_server_url, and answers RestManager's
 * calls as {"successful":true,"data":...}: the lists and texts from the JSON files in
 * stubs/crbtserver/data (where "{base}" stands for this server's address), the files of
 * data/files/ under /files/, and the posted logs, activation and profile with what it received
 * (the profile with the user's id, a new one for userid 0). RECEIVED keeps each post.
 */
public final class CrbtServer {
    public static final int PORT = 18081;
    /** Each post received, as "path body". */
    public static final List<String> RECEIVED = Collections.synchronizedList(new ArrayList<String>());

    private static final File DATA = new File("stubs/crbtserver/data");
    private static final AtomicInteger lastUserId = new AtomicInteger(1000);
    private static HttpServer server;

    private CrbtServer() {
    }

    /** Starts the server unless it runs. */
    public static synchronized void start() throws IOException {
        if (server != null)
            return;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", CrbtServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] answer;
        String type = "application/json";
        try {
            if (path.startsWith("files/")) {
                File file = new File(DATA, path);
                answer = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
                type = path.endsWith(".gif") ? "image/gif" : "audio/wav";
            } else if ("POST".equals(exchange.getRequestMethod())) {
                answer = wrap(received(path, read(exchange.getRequestBody())));
            } else {
                File file = new File(DATA, path + ".json");
                String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
                answer = file.isFile() ? wrap(new String(Files.readAllBytes(file.toPath()),
                        StandardCharsets.UTF_8).replace("{base}", base)) : null;
            }
        } catch (RuntimeException e) {
            answer = null;
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        }
        exchange.close();
    }

    /** The data answered to a post, or null for an unknown path. */
    private static String received(String path, String body) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        RECEIVED.add(path + " " + form);
        switch (path) {
            case "ad-logs":
            case "notification-logs":
                return form.get("logs");
            case "person-call-log":
                return new Gson().toJson(form);
            case "activation":
                return String.valueOf(Boolean.parseBoolean(form.get("active")));
            case "profile":
                String userid = form.get("userid");
                if (userid == null || userid.isEmpty() || userid.equals("0"))
                    userid = String.valueOf(lastUserId.incrementAndGet());
                return new Gson().toJson(userid);
            default:
                return null;
        }
    }

    private static byte[] wrap(String data) {
        return data == null ? null
                : ("{\"successful\":true,\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; )
            bytes.write(buffer, 0, n);
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
