package stubserver;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stub API server: /api/sports.php, the games of sports.json beside this file, with
 * each start time ("start_minutes" from now in the data) given in seconds from the current time.
 */
public final class SportsApi {
    static void register(HttpServer server) {
        server.createContext("/api/sports.php", exchange -> {
            try {
                if (!StubServer.app.getString("connection_id").equals(exchange.getRequestHeaders().getFirst("X-App-Connection"))) {
                    StubServer.json(exchange, 403, StubServer.failure("Conexão não autorizada."));
                    return;
                }
                JSONArray games = StubServer.read("sports.json").getJSONArray("games");
                for (int index = 0; index < games.length(); index++) {
                    games.getJSONObject(index).put("start", StubServer.now() + games.getJSONObject(index).getLong("start_minutes") * 60L);
                }
                StubServer.json(exchange, 200, StubServer.success(new JSONObject().put("games", games)));
            } catch (Exception e) {
                StubServer.send(exchange, 500, "text/plain", String.valueOf(e).getBytes());
            }
        });
    }
}
