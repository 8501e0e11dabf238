/*
 * Stand-in for the league's own backend server, which can't be had here. It serves the API the app
 * calls, from the data files of a folder (stubs/server/data):
 *   GET  /index.php/api/leagues                  the league list (leagues.json)
 *   GET  /index.php/api/records?record=R&filter_name=venue_address&filter_value=V
 *        a venue's records of one type: {"<type>_stats": [...], "player_map": {...}} from
 *        venues/<venue as a slug>/<type>_stats.json and player_map.json; 404 for an unknown venue,
 *        400 for an unknown record type or filter
 *   POST /index.php/api/register                 name, email, profession: a new user id
 *   POST /index.php/fcm/save_token               package_name, platform, uuid, token: stored
 * Registrations and tokens are kept in memory while it runs.
 * Run: java stubs/server/stubserver/StubServer.java [data folder] [port]
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {

    private static final Map<String, String> RECORD_TYPES = Map.of(
            "overall_batting_stats", "batting_stats",
            "overall_bowling_stats", "bowling_stats",
            "overall_fielding_stats", "fielding_stats");

    private final HttpServer server;
    private final Path dataDir;
    /** Saved tokens by uuid: package_name, platform, uuid and token. */
    public final Map<String, Map<String, String>> tokens = new ConcurrentHashMap<>();
    /** Registered users; a user's id is its position in this list plus one. */
    public final List<Map<String, String>> registrations = Collections.synchronizedList(new ArrayList<>());

    public StubServer(Path dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/index.php/api/leagues", exchange ->
                respond(exchange, 200, Files.readString(dataDir.resolve("leagues.json"))));
        server.createContext("/index.php/api/records", this::records);
        server.createContext("/index.php/api/register", this::register);
        server.createContext("/index.php/fcm/save_token", this::saveToken);
    }

    public StubServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void records(HttpExchange exchange) throws IOException {
        Map<String, String> query = decode(exchange.getRequestURI().getRawQuery());
        String type = RECORD_TYPES.get(query.get("record"));
        if (type == null || !"venue_address".equals(query.get("filter_name"))) {
            respond(exchange, 400, "{\"status\":\"error\",\"message\":\"unknown record or filter\"}");
            return;
        }
        Path venue = dataDir.resolve("venues").resolve(slug(query.getOrDefault("filter_value", "")));
        if (!Files.isRegularFile(venue.resolve(type + ".json"))) {
            respond(exchange, 404, "{\"status\":\"error\",\"message\":\"unknown venue\"}");
            return;
        }
        respond(exchange, 200, "{\"" + type + "\":" + Files.readString(venue.resolve(type + ".json"))
                + ",\"player_map\":" + Files.readString(venue.resolve("player_map.json")) + "}");
    }

    private void register(HttpExchange exchange) throws IOException {
        Map<String, String> form = readForm(exchange, "name", "email", "profession");
        if (form == null) {
            return;
        }
        registrations.add(form);
        respond(exchange, 200, "{\"status\":\"success\",\"user_id\":" + registrations.size() + "}");
    }

    private void saveToken(HttpExchange exchange) throws IOException {
        Map<String, String> form = readForm(exchange, "package_name", "platform", "uuid", "token");
        if (form == null) {
            return;
        }
        tokens.put(form.get("uuid"), form);
        respond(exchange, 200, "{\"status\":\"success\"}");
    }

    /**
     * The posted form, or null after answering 405 for another method or 400 for a missing or
     * empty field.
     */
    private Map<String, String> readForm(HttpExchange exchange, String... fields) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            respond(exchange, 405, "{\"status\":\"error\",\"message\":\"POST only\"}");
            return null;
        }
        Map<String, String> form = decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        for (String field : fields) {
            if (form.getOrDefault(field, "").isEmpty()) {
                respond(exchange, 400, "{\"status\":\"error\",\"message\":\"missing " + field + "\"}");
                return null;
            }
        }
        return form;
    }

    private static Map<String, String> decode(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    /** "Central Ground, Park Road" is kept under "central-ground-park-road". */
    static String slug(String venue) {
        return venue.toLowerCase().replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
    }

    private static void respond(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        Path data = Paths.get(args.length > 0 ? args[0] : "stubs/server/data");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8089;
        new StubServer(data, port).start();
        System.out.println("Stub league server on localhost:" + port + ", data from " + data.toAbsolutePath());
    }
}
