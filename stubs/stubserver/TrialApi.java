package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import lombok.SneakyThrows;

import org.json.JSONObject;

/**
 * Part of the stub API server: /api/trial.php gives a device a panel account that expires
 * TRIAL_HOURS after it is made. A device gets one trial: asking again answers the same account.
 */
public final class TrialApi {
    static final int TRIAL_HOURS = 4;

    static void register(HttpServer server) {
        server.createContext("/api/trial.php", TrialApi::trial);
    }

    @SneakyThrows
    static void trial(HttpExchange exchange) {
        synchronized (StubServer.class) {
            var app = StubServer.app;
            var deviceId = StubServer.body(exchange).optString("device_id");
            if (!app.getString("connection_id").equals(exchange.getRequestHeaders().getFirst("X-App-Connection")) || !deviceId.matches("[a-f0-9]{64}")) {
                StubServer.json(exchange, 403, StubServer.failure("Teste grátis não autorizado."));
                return;
            }
            if (!app.has("trials")) app.put("trials", new JSONObject());
            var username = app.getJSONObject("trials").optString(deviceId, "teste" + StubServer.randomHex().substring(0, 6));
            if (!StubServer.accounts.has(username)) {
                StubServer.accounts.put(username, new JSONObject().put("password", StubServer.randomHex().substring(0, 8)).put("status", "Active")
                        .put("exp_date", StubServer.now() + TRIAL_HOURS * 3600L).put("max_connections", 1).put("is_trial", "1"));
                app.getJSONObject("trials").put(deviceId, username);
            }
            var account = StubServer.accounts.getJSONObject(username);
            StubServer.json(exchange, 200, StubServer.success(new JSONObject().put("username", username).put("password", account.getString("password"))
                    .put("server", StubServer.base).put("exp_date", account.getLong("exp_date"))));
        }
    }
}
