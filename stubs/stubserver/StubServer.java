package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's API server and an Xtream-style IPTV panel. Serves on 127.0.0.1 the data
 * of app.json and panel.json beside it ("{base}" there is this server's address): /api/config.php,
 * servers.php, device.php, activation.php; player_api.php, xmltv.php, get.php, /lists/NAME.m3u,
 * stream URLs and the PNGs of images/. Answers are computed from that data and the current time;
 * what requests change stays in memory until reset(). By hand: main [port].
 */
public final class StubServer {
    public static final Path DIR = Paths.get("stubs", "stubserver");
    public static HttpServer server;
    public static String base = "";
    public static long startedAt;
    public static JSONObject app;
    public static JSONObject panel;
    /** panel.json's accounts by user: password, status, expires_in_days (or exp_date), active_cons, max_connections. */
    public static JSONObject accounts;

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18765);
        System.out.println("Servidor de teste em " + base);
    }

    public static synchronized void start(int port) throws IOException {
        if (server != null) return;
        var created = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + port;
        reset();
        created.createContext("/", StubServer::handle);
        TrialApi.register(created);
        SportsApi.register(created);
        created.setExecutor(Executors.newCachedThreadPool());
        created.start();
        server = created;
    }

    @SneakyThrows
    public static synchronized void reset() {
        app = read("app.json");
        panel = read("panel.json");
        accounts = panel.getJSONObject("accounts");
        startedAt = now();
    }

    static JSONObject read(String name) throws Exception {
        return new JSONObject(Files.readString(DIR.resolve(name)).replace("{base}", base));
    }

    public static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    static void handle(HttpExchange exchange) throws IOException {
        try {
            synchronized (StubServer.class) {
                route(exchange, exchange.getRequestURI().getPath(), query(exchange));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void route(HttpExchange exchange, String path, Map<String, String> query) throws Exception {
        var user = query.getOrDefault("username", "");
        var password = query.getOrDefault("password", "");
        var parts = path.split("/");
        var list = parts.length == 3 ? panel.getJSONObject("lists").optString(parts[2].replace(".m3u", "")) : "";
        if (path.startsWith("/api/")) api(exchange, path.substring(5));
        else if (path.equals("/player_api.php")) playerApi(exchange, user, password, query);
        else if (path.equals("/xmltv.php") && usable(user, password)) send(exchange, 200, "text/xml", xmltv().getBytes(StandardCharsets.UTF_8));
        else if (path.equals("/get.php") && usable(user, password)) m3u(exchange, user, password, query.getOrDefault("output", "ts"), false);
        else if (path.startsWith("/lists/") && !list.isEmpty()) m3u(exchange, list, accounts.getJSONObject(list).getString("password"), "ts", true);
        else if (path.matches("/images/\\w+\\.png") && Files.exists(DIR.resolve("images").resolve(parts[2]))) {
            send(exchange, 200, "image/png", Files.readAllBytes(DIR.resolve("images").resolve(parts[2])));
        } else if (parts.length >= 5 && parts[1].matches("live|movie|series|timeshift") && usable(parts[2], parts[3]) && hasStream(parts[1], parts[parts.length - 1].replaceAll("\\..*", ""))) {
            // 20 MPEG-TS null packets: nothing to decode.
            var packets = new byte[188 * 20];
            for (int i = 0; i < packets.length; i++) packets[i] = (byte) (i % 188 == 0 ? 0x47 : i % 188 == 1 ? 0x1F : i % 188 == 3 ? 0x10 : 0xFF);
            send(exchange, 200, "video/mp2t", packets);
        } else send(exchange, path.matches("/(xmltv|get)\\.php|/(live|movie|series|timeshift)/.*") ? 403 : 404, "text/plain", new byte[0]);
    }

    // The app's API: calls must carry the app's connection id; refusals come as success false.
    static void api(HttpExchange exchange, String name) throws Exception {
        if (!app.getString("connection_id").equals(exchange.getRequestHeaders().getFirst("X-App-Connection"))) {
            json(exchange, 403, failure("Conexão não autorizada."));
        } else if (name.equals("config.php")) json(exchange, 200, success(app.getJSONObject("config")));
        else if (name.equals("servers.php")) json(exchange, 200, success(app.getJSONArray("servers")));
        else if (name.equals("device.php")) json(exchange, 200, device(body(exchange), bearer(exchange)));
        else if (name.equals("activation.php")) json(exchange, 200, activation(body(exchange)));
        else json(exchange, 404, failure("Recurso desconhecido."));
    }

    /** Registers a device and answers its token; a known device that sends another token is refused. */
    static JSONObject device(JSONObject request, String bearer) throws Exception {
        var deviceId = request.optString("device_id");
        var device = app.getJSONObject("devices").optJSONObject(deviceId);
        if (!deviceId.matches("[a-f0-9]{64}")) return failure("Dispositivo inválido.");
        if (device != null && !bearer.isEmpty() && !bearer.equals(device.getString("token"))) return failure("Token do dispositivo inválido.");
        if (device == null) device = newDevice(deviceId);
        device.put("registration", request);
        return success(new JSONObject().put("token", device.getString("token")).put("pin_hash", sha256(app.getString("pin"))).put("friendly_device_id", request.optString("friendly_device_id")));
    }

    static JSONObject newDevice(String deviceId) throws Exception {
        var device = new JSONObject().put("token", randomHex());
        app.getJSONObject("devices").put(deviceId, device);
        return device;
    }

    /**
     * The activation of a device code: the first token sent is bound to it, later calls must send
     * the bound one, and an activation with "rotate" answers a new token each time.
     */
    static JSONObject activation(JSONObject request) throws Exception {
        var activation = app.getJSONObject("activations").optJSONObject(request.optString("friendly_device_id"));
        if (activation == null) return failure("Dispositivo sem ativação.");
        var token = activation.optString("token", request.optString("token"));
        if (!token.equals(request.optString("token"))) return failure("Token de ativação inválido.");
        activation.put("token", activation.optBoolean("rotate") ? randomHex() : token);
        var data = new JSONObject(activation.toString());
        data.remove("rotate");
        if ("account".equals(activation.optString("mode"))) {
            var device = app.getJSONObject("devices").optJSONObject(request.optString("device_id"));
            if (device == null) device = newDevice(request.optString("device_id"));
            data.put("device_token", device.getString("token")).put("pin_hash", sha256(app.getString("pin")));
        }
        return success(data);
    }

    // The panel: disabled and banned accounts are answered in plain text, as panels do.
    static void playerApi(HttpExchange exchange, String user, String password, Map<String, String> query) throws Exception {
        var account = accounts.optJSONObject(user);
        if (account == null || !account.optString("password").equals(password)) {
            json(exchange, 200, new JSONObject().put("user_info", new JSONObject().put("auth", 0)));
            return;
        }
        var status = status(account);
        if (status.matches("Disabled|Banned")) {
            send(exchange, 200, "text/plain", ("Your account is " + status.toLowerCase(Locale.ROOT) + ".").getBytes(StandardCharsets.UTF_8));
            return;
        }
        var action = query.getOrDefault("action", "");
        Object answer = new JSONArray();
        if (action.isEmpty() || !status.equals("Active")) {
            answer = new JSONObject().put("user_info", new JSONObject().put("auth", 1).put("status", status).put("exp_date", String.valueOf(expiry(account)))
                    .put("active_cons", String.valueOf(account.optInt("active_cons"))).put("max_connections", String.valueOf(account.optInt("max_connections", 1))));
        } else if (action.matches("get_(live|vod|series)_categories")) {
            var categories = panel.getJSONObject("categories").getJSONObject(action.split("_")[1]);
            answer = new JSONArray();
            for (var ids = categories.keys(); ids.hasNext(); ) {
                var id = ids.next();
                ((JSONArray) answer).put(new JSONObject().put("category_id", id).put("category_name", categories.getString(id)));
            }
        }
        else if (action.matches("get_(live|vod)_streams|get_series")) answer = list(action.split("_")[1], query.get("category_id"));
        else if (action.equals("get_vod_info")) answer = vodInfo(find("vod", "stream_id", query.get("vod_id")));
        else if (action.equals("get_series_info")) answer = seriesInfo(find("series", "series_id", query.get("series_id")));
        else if (action.equals("get_short_epg")) answer = epg(query.get("stream_id"), Integer.parseInt(query.getOrDefault("limit", "4")));
        else if (action.equals("get_simple_data_table")) answer = epg(query.get("stream_id"), -1);
        json(exchange, 200, answer);
    }

    public static long expiry(JSONObject account) {
        return account.has("exp_date") ? account.optLong("exp_date") : startedAt + account.optLong("expires_in_days") * 86400L;
    }

    public static String status(JSONObject account) {
        var status = account.optString("status", "Active");
        return status.equals("Active") && expiry(account) <= now() ? "Expired" : status;
    }

    static boolean usable(String user, String password) {
        var account = accounts.optJSONObject(user);
        return account != null && account.optString("password").equals(password) && status(account).equals("Active");
    }

    static JSONObject find(String kind, String key, String id) throws Exception {
        var items = panel.getJSONArray(kind);
        for (int i = 0; i < items.length(); i++) if (items.getJSONObject(i).optString(key).equals(id)) return items.getJSONObject(i);
        return null;
    }

    static boolean hasStream(String type, String id) throws Exception {
        if (!type.equals("series")) return find(type.equals("movie") ? "vod" : "live", "stream_id", id) != null;
        for (var episode : episodes()) if (episode[2].optString("id").equals(id)) return true;
        return false;
    }

    /** Each episode as {series, {season, number}, episode}. */
    static List<JSONObject[]> episodes() throws Exception {
        var all = new ArrayList<JSONObject[]>();
        var series = panel.getJSONArray("series");
        for (int i = 0; i < series.length(); i++) {
            var seasons = series.getJSONObject(i).getJSONObject("seasons");
            for (var keys = seasons.keys(); keys.hasNext(); ) {
                var season = keys.next();
                var list = seasons.getJSONArray(season);
                for (int e = 0; e < list.length(); e++) all.add(new JSONObject[]{series.getJSONObject(i), new JSONObject().put("season", Integer.parseInt(season)).put("number", e + 1), list.getJSONObject(e)});
            }
        }
        return all;
    }

    static JSONArray list(String kind, String category) throws Exception {
        var items = panel.getJSONArray(kind);
        var answer = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            if (category == null || category.equals(items.getJSONObject(i).optString("category_id"))) answer.put(entry(kind, items.getJSONObject(i)));
        }
        return answer;
    }

    static JSONObject entry(String kind, JSONObject item) throws Exception {
        var entry = new JSONObject(item.toString());
        entry.remove("seasons");
        if (kind.equals("series")) return entry.put("cover", base + "/images/poster.png");
        return entry.put("stream_icon", base + (kind.equals("live") ? "/images/logo.png" : "/images/poster.png"));
    }

    static JSONObject vodInfo(JSONObject item) throws Exception {
        if (item == null) return new JSONObject();
        var seconds = item.optLong("duration_secs");
        return new JSONObject().put("info", entry("vod", item).put("movie_image", base + "/images/poster.png").put("duration", String.format(Locale.ROOT, "%02d:%02d:00", seconds / 3600, seconds / 60 % 60)));
    }

    static JSONObject seriesInfo(JSONObject item) throws Exception {
        if (item == null) return new JSONObject();
        var episodes = new JSONObject();
        for (var episode : episodes()) {
            if (episode[0] != item) continue;
            var season = episode[1].getString("season");
            if (!episodes.has(season)) episodes.put(season, new JSONArray());
            episodes.getJSONArray(season).put(new JSONObject(episode[2].toString()).put("id", episode[2].optString("id")).put("episode_num", episode[1].getInt("number"))
                    .put("season", episode[1].getInt("season")).put("info", new JSONObject().put("movie_image", base + "/images/poster.png").put("duration_secs", episode[2].optLong("duration_secs"))));
        }
        return new JSONObject().put("info", entry("series", item)).put("episodes", episodes);
    }

    /** A channel's guide for today and tomorrow (UTC): its programmes repeat from midnight, so one is always on. */
    static List<JSONObject> schedule(String channel) throws Exception {
        var programmes = panel.getJSONObject("epg").optJSONArray(channel);
        var listings = new ArrayList<JSONObject>();
        if (programmes == null) return listings;
        var day = now() / 86400L * 86400L;
        for (long start = day, i = 0; start < day + 2 * 86400L; i++) {
            var programme = programmes.getJSONObject((int) (i % programmes.length()));
            var stop = start + programme.getLong("minutes") * 60L;
            listings.add(new JSONObject().put("title", programme.getString("title")).put("description", programme.optString("description")).put("start", start).put("stop", stop));
            start = stop;
        }
        return listings;
    }

    /** A live stream's guide: the next `limit` programmes not over yet, or (limit -1) the whole table. */
    static JSONObject epg(String streamId, int limit) throws Exception {
        var stream = find("live", "stream_id", streamId);
        var listings = new JSONArray();
        for (var programme : schedule(stream == null ? "" : stream.optString("epg_channel_id"))) {
            long start = programme.getLong("start"), stop = programme.getLong("stop");
            if (limit >= 0 && (stop <= now() || listings.length() >= limit)) continue;
            listings.put(new JSONObject().put("title", base64(programme.getString("title"))).put("description", base64(programme.getString("description")))
                    .put("start_timestamp", String.valueOf(start)).put("stop_timestamp", String.valueOf(stop)));
        }
        return new JSONObject().put("epg_listings", listings);
    }

    static String xmltv() throws Exception {
        var xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv>\n");
        for (var channels = panel.getJSONObject("epg").keys(); channels.hasNext(); ) {
            var channel = channels.next();
            for (var programme : schedule(channel)) {
                xml.append("<programme start=\"").append(format(programme.getLong("start"))).append(" +0000\" stop=\"").append(format(programme.getLong("stop")))
                        .append(" +0000\" channel=\"").append(escape(channel)).append("\"><title>").append(escape(programme.getString("title")))
                        .append("</title><desc>").append(escape(programme.getString("description"))).append("</desc></programme>\n");
            }
        }
        return xml.append("</tv>\n").toString();
    }

    /** The account's catalogue as M3U; list style names episodes "Show T1 E2", get.php style "Show S01E02". */
    static void m3u(HttpExchange exchange, String user, String password, String output, boolean listStyle) throws Exception {
        var text = new StringBuilder("#EXTM3U\n");
        for (var kind : new String[]{"live", "vod"}) {
            var items = panel.getJSONArray(kind);
            for (int i = 0; i < items.length(); i++) {
                var item = items.getJSONObject(i);
                var live = kind.equals("live");
                extinf(text, item.getString("name"), item.optString("epg_channel_id"), live ? "logo" : "poster", categoryName(kind, item),
                        (live ? "/live/" : "/movie/") + user + "/" + password + "/" + item.get("stream_id") + "." + (live ? output : item.optString("container_extension", "mp4")));
            }
        }
        for (var episode : episodes()) {
            int season = episode[1].getInt("season"), number = episode[1].getInt("number");
            var name = episode[0].getString("name") + (listStyle ? " T" + season + " E" + number : String.format(Locale.ROOT, " S%02dE%02d", season, number));
            extinf(text, name, "", "poster", categoryName("series", episode[0]),
                    "/series/" + user + "/" + password + "/" + episode[2].optString("id") + "." + episode[2].optString("container_extension", "mp4"));
        }
        send(exchange, 200, "audio/x-mpegurl", text.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void extinf(StringBuilder text, String name, String tvgId, String logo, String group, String path) {
        text.append("#EXTINF:-1 tvg-id=\"").append(tvgId).append("\" tvg-name=\"").append(name).append("\" tvg-logo=\"").append(base).append("/images/").append(logo)
                .append(".png\" group-title=\"").append(group).append("\",").append(name).append('\n').append(base).append(path).append('\n');
    }

    static String categoryName(String kind, JSONObject item) throws Exception {
        return panel.getJSONObject("categories").getJSONObject(kind).optString(item.optString("category_id"));
    }

    public static JSONObject success(Object data) throws Exception {
        return new JSONObject().put("success", true).put("data", data);
    }

    public static JSONObject failure(String error) throws Exception {
        return new JSONObject().put("success", false).put("error", error);
    }

    public static Map<String, String> query(HttpExchange exchange) {
        var values = new HashMap<String, String>();
        var raw = exchange.getRequestURI().getRawQuery();
        for (var pair : raw == null ? new String[0] : raw.split("&")) {
            var at = pair.indexOf('=');
            if (at > 0) values.put(URLDecoder.decode(pair.substring(0, at), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
        }
        return values;
    }

    public static JSONObject body(HttpExchange exchange) throws Exception {
        var text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        return text.isBlank() ? new JSONObject() : new JSONObject(text);
    }

    static String bearer(HttpExchange exchange) {
        var header = exchange.getRequestHeaders().getFirst("Authorization");
        return header != null && header.startsWith("Bearer ") ? header.substring(7) : "";
    }

    public static void json(HttpExchange exchange, int code, Object value) throws IOException {
        send(exchange, code, "application/json; charset=utf-8", value.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (var out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String format(long seconds) {
        var format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(seconds * 1000L));
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String randomHex() {
        return String.format("%064x", new BigInteger(256, new SecureRandom()));
    }

    @SneakyThrows
    public static String sha256(String text) {
        return String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))));
    }
}
