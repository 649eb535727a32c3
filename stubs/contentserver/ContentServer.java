/*
 * Stand-in for the app's content server (the packs the download screens list and fetch): a local
 * HTTP server answering from the data in stubs/contentserver/.
 */
package contentserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the photo app's content server (its web service and files), which can't be had: a
 * small HTTP server on 127.0.0.1:18080 (the app's R.string.content_server) that builds every
 * answer from the pack folders in stubs/contentserver/packs.
 *
 * A pack is a folder named by its id with a pack.properties (category, name_en, name_fa,
 * description, icon), its icon, and its items: each file in Original/, with a file of the same name
 * in Thumbnail/ when there is one. Item ids are the pack id times 1000 plus the item's place in the
 * sorted list, counting from 1. A poem item is a text file: the poet, the source, then the verse.
 *
 * index.php?r=webservices/default/ answers get_packs_newest (category), get_packs_items_newest
 * (pack_id), each list whole (the screens ask with limit=0, no limit), and update_item_download
 * (item_id, which counts the download) as JSON, to the user:password pairs of accounts.txt only
 * (basic auth, asked for with a 401). /files/ serves the
 * pack files without auth. Sizes and counts are taken from the files; download counts last while
 * the server runs.
 */
public final class ContentServer {

    public static final int PORT = 18080;
    private static ContentServer running;

    private final File packs;
    private final Set<String> accounts = new HashSet<>();
    private final Map<String, Integer> downloads = new ConcurrentHashMap<>();
    private final List<String> accessLog = Collections.synchronizedList(new ArrayList<String>());
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    /** Starts the server over stubs/contentserver/packs (once; later calls return it). */
    public static synchronized ContentServer start() throws IOException {
        if (running == null) {
            running = new ContentServer(new File("stubs/contentserver/packs"), PORT);
        }
        return running;
    }

    private ContentServer(File packs, int port) throws IOException {
        this.packs = packs.getCanonicalFile();
        for (String line : Files.readAllLines(new File(packs, "accounts.txt").toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                accounts.add(line.trim());
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "content-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    /** The answered requests, each as "status method uri". */
    public List<String> accessLog() {
        return new ArrayList<>(accessLog);
    }

    public int downloadCount(String itemId) {
        return downloads.getOrDefault(itemId, 0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/ultra/web/index.php")) {
                if (authorized(exchange.getRequestHeaders().getFirst("Authorization"))) {
                    webService(exchange, query(exchange.getRequestURI().getRawQuery()));
                } else {
                    exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"webservices\"");
                    send(exchange, 401, "text/plain", "Unauthorized".getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.startsWith("/files/")) {
                File file = new File(packs, path.substring("/files/".length())).getCanonicalFile();
                if (file.isFile() && file.getPath().startsWith(packs.getPath() + File.separator)) {
                    send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                }
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private boolean authorized(String header) {
        if (header == null || !header.startsWith("Basic ")) {
            return false;
        }
        try {
            return accounts.contains(new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private void webService(HttpExchange exchange, Map<String, String> query) throws IOException {
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/";
        String call = String.valueOf(query.get("r"));
        List<Object> detail = new ArrayList<>();
        if (call.equals("webservices/default/get_packs_newest")) {
            for (String id : packIds()) {
                Properties pack = properties(id);
                if (pack.getProperty("category", "").equals(query.get("category"))) {
                    detail.add(packJson(base, id, pack));
                }
            }
        } else if (call.equals("webservices/default/get_packs_items_newest")) {
            String packId = String.valueOf(query.get("pack_id"));
            if (packIds().contains(packId)) {
                String[] names = itemNames(packId);
                for (int i = 0; i < names.length; i++) {
                    detail.add(itemJson(base, packId, i, names[i]));
                }
            }
        } else if (call.equals("webservices/default/update_item_download") && itemName(query.get("item_id")) != null) {
            String itemId = query.get("item_id");
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("item_id", itemId);
            result.put("download_count", downloads.merge(itemId, 1, Integer::sum));
            sendJson(exchange, 200, result);
            return;
        } else {
            sendJson(exchange, 404, "not found");
            return;
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("detail", detail);
        sendJson(exchange, 200, result);
    }

    private Map<String, Object> packJson(String base, String id, Properties pack) {
        long size = 0;
        String[] names = itemNames(id);
        for (String name : names) {
            size += new File(packs, id + "/Original/" + name).length() + new File(packs, id + "/Thumbnail/" + name).length();
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("pack_id", id);
        json.put("name_en", pack.getProperty("name_en", ""));
        json.put("name_fa", pack.getProperty("name_fa", ""));
        json.put("description", pack.getProperty("description", ""));
        json.put("icon", base + id + "/" + pack.getProperty("icon", ""));
        json.put("items_count", String.valueOf(names.length));
        json.put("size", size(size));
        return json;
    }

    private Map<String, Object> itemJson(String base, String packId, int index, String name) throws IOException {
        File original = new File(packs, packId + "/Original/" + name);
        File thumb = new File(packs, packId + "/Thumbnail/" + name);
        String itemId = String.valueOf(Integer.parseInt(packId) * 1000 + index + 1);
        String[] texts = {"", "", ""};
        if (name.endsWith(".txt")) {
            String[] lines = new String(Files.readAllBytes(original.toPath()), StandardCharsets.UTF_8).trim().split("\n", 3);
            texts = new String[]{lines.length > 2 ? lines[2] : "", lines[0], lines.length > 1 ? lines[1] : ""};
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("item_id", itemId);
        json.put("name", name);
        json.put("pack_id", packId);
        json.put("download_count", String.valueOf(downloadCount(itemId)));
        json.put("text1", texts[0]);
        json.put("text2", texts[1]);
        json.put("text3", texts[2]);
        json.put("url_orig", base + packId + "/Original/" + name);
        json.put("url_thumb", base + packId + (thumb.isFile() ? "/Thumbnail/" : "/Original/") + name);
        json.put("size_orig", size(original.length()));
        json.put("size_thumb", size(thumb.length()));
        json.put("size_total", size(original.length() + thumb.length()));
        return json;
    }

    /** The name of an item id's file, or null when there is no such item. */
    private String itemName(String itemId) {
        if (itemId == null || !itemId.matches("\\d{4,9}")) {
            return null;
        }
        int id = Integer.parseInt(itemId);
        String packId = String.valueOf(id / 1000);
        String[] names = packIds().contains(packId) ? itemNames(packId) : new String[0];
        return id % 1000 >= 1 && id % 1000 <= names.length ? names[id % 1000 - 1] : null;
    }

    private List<String> packIds() {
        List<String> ids = new ArrayList<>();
        for (File dir : packs.listFiles()) {
            if (dir.isDirectory() && dir.getName().matches("\\d+") && new File(dir, "pack.properties").isFile()) {
                ids.add(dir.getName());
            }
        }
        Collections.sort(ids);
        return ids;
    }

    private String[] itemNames(String packId) {
        String[] names = new File(packs, packId + "/Original").list();
        names = names == null ? new String[0] : names;
        Arrays.sort(names);
        return names;
    }

    private Properties properties(String packId) throws IOException {
        Properties properties = new Properties();
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(new File(packs, packId + "/pack.properties")), StandardCharsets.UTF_8)) {
            properties.load(reader);
        }
        return properties;
    }

    private static String size(long bytes) {
        return bytes < 1024 ? bytes + " B" : bytes < 1024 * 1024 ? String.format(Locale.US, "%.1f KB", bytes / 1024.0)
                : String.format(Locale.US, "%.1f MB", bytes / (1024.0 * 1024.0));
    }

    private static String contentType(String name) {
        return name.endsWith(".png") ? "image/png" : name.endsWith(".ttf") ? "font/ttf"
                : name.endsWith(".txt") ? "text/plain; charset=utf-8" : "application/octet-stream";
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private void sendJson(HttpExchange exchange, int status, Object result) throws IOException {
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("result", result);
        send(exchange, status, "application/json; charset=utf-8", gson.toJson(root).getBytes(StandardCharsets.UTF_8));
    }

    private void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        accessLog.add(status + " " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
