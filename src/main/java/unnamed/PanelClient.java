/*
 * Signs in to a playlist panel through its player_api.php and talks to a separate app backend
 * under apiBase. The signed-in session lives in volatile fields, and the catalogs for each kind
 * live in concurrent maps. The constructor restores branding and the saved account from
 * SharedPreferences; login tries each server, checks user_info, derives sessionKey, then saves
 * credentials and registers the device, while activateRemote and applyActivation let the backend
 * hand over either panel credentials or an M3U list. loadCatalog and loadKind fill streamsByKind
 * and categoriesByKind through callCachedApi, whose CacheDatabase rows are keyed by sessionKey;
 * loadM3u parses a playlist into the same maps. Each request made here goes through fetchBody,
 * which adds backend headers, retries one dropped connection and turns failures into IOException
 * messages.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.jalrivik.tv.UltraApp;
import com.jalrivik.tv.identity.AccountRecovery;
import com.jalrivik.tv.identity.StableDeviceIdentity;

import java.util.Base64;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import java.io.EOFException;
import java.io.IOException;
import java.io.StringReader;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import lombok.SneakyThrows;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public final class PanelClient {
    public final Context identityContext;
    /**
     * Counts only catalog listing requests: fetchBody increments it for actions ending in
     * _categories or _streams, or equal to get_series.
     */
    public final AtomicInteger requestCount = new AtomicInteger();
    public final ExecutorService workerExecutor = Executors.newFixedThreadPool(3);
    public final ExecutorService singleExecutor = Executors.newSingleThreadExecutor();
    public final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
    public final OkHttpClient httpClient;
    /**
     * Keyed by "movie", "series" and "live". Each reload stores a new list instance, and
     * snapshotOf compares lists by identity, so replacing a list is what invalidates that kind's
     * snapshot.
     */
    public final ConcurrentHashMap<String, List<ChannelItem>> streamsByKind = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, List<Category>> categoriesByKind = new ConcurrentHashMap<>();
    public final Object epgLock = new Object();
    /**
     * Cached CatalogSnapshot per kind; it stays valid only while streamsByKind and
     * categoriesByKind still hold the same list objects it was built from.
     */
    public final ConcurrentHashMap<String, CatalogSnapshot> snapshotsByKind = new ConcurrentHashMap<>();
    /**
     * Wall-clock millis when each kind was last loaded by loadKind; a missing kind reads as 0, so
     * it always looks older than any positive ttl.
     */
    public final ConcurrentHashMap<String, Long> loadedAt = new ConcurrentHashMap<>();
    /**
     * 4194304 is 4 × 1024 × 1024; it is the only argument given to the in-memory cache that
     * loadVodInfo fills.
     */
    public final ResponseCache responseCache = new ResponseCache(4194304);
    public final ServerConfig serverConfig;
    /**
     * Copied once from serverConfig.base, so it is empty for the whole object life when loading
     * the config failed.
     */
    public final String apiBase;

    /**
     * The session fields are volatile because they are written by login, loadM3u and signOut and
     * read from other threads without a lock.
     */
    public volatile String serverUrl = "";
    public volatile String username = "";
    public volatile String password = "";
    /**
     * Hex SHA-256 of "serverUrl|username" for panel sessions, or of the list URL for M3U sessions;
     * it namespaces database rows and cacheKeyOf keys, and is empty when signed out or after a
     * failed login.
     */
    public volatile String sessionKey = "";
    public volatile String m3uUrl = "";
    public volatile String trialServer = "";
    /**
     * Holds status, exp_date, active_cons and max_connections copied from the panel user_info, or
     * only status "M3U" for a playlist session.
     */
    public volatile JSONObject accountInfo = new JSONObject();
    public volatile JSONObject supportConfig = new JSONObject();
    public volatile String serverId = "";
    public volatile boolean remoteSession;
    public volatile int remoteRevision;
    /**
     * Server entries with "url" and "id", filled by loadServers; login walks them in order unless
     * a trial server is given.
     */
    public volatile JSONArray servers = new JSONArray();
    public final CacheDatabase database;
    public final SharedPreferences prefs;
    public final CryptoHelper crypto;

    public PanelClient(UltraApp context) {
        identityContext = context;
        var clientBuilder = new OkHttpClient.Builder();
        // Panel requests may connect for 12 s and wait 45 s between reads; callTimeout caps the
        // whole call, body included, at 65 s.
        clientBuilder.connectTimeout(12L, TimeUnit.SECONDS);
        clientBuilder.readTimeout(45L, TimeUnit.SECONDS);
        clientBuilder.callTimeout(65L, TimeUnit.SECONDS);
        httpClient = clientBuilder.build();
        ServerConfig config;
        try {
            // Any failure while loading the connection config falls back to an empty base, so
            // apiBase is "" and fetchApiJson shows the unavailable message instead of sending
            // requests.
            config = conect_jrplay.carregar();
        } catch (Exception e) {
            config = new ServerConfig(0, "", "");
        }
        serverConfig = config;
        apiBase = serverConfig.base;
        // WAL lets readers query the cache while another thread writes catalog rows.
        database = new CacheDatabase(context, "ultra.db", null, 3);
        database.setWriteAheadLoggingEnabled(true);
        prefs = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        crypto = new CryptoHelper(context);
        // The default equals apiBase, so a first run removes nothing. When the stored identity
        // names a different backend, its tokens, credentials, config, account and pending trial
        // are dropped before the new identity is written.
        if (!prefs.getString("panel_identity", apiBase).equals(apiBase)) {
            prefs.edit().remove("device_token").remove("remote_token").remove("credentials").remove("support_config").remove("support_account").remove("pending_trial").apply();
        }
        prefs.edit().putString("panel_identity", apiBase).apply();
        // commit writes the autoplay default synchronously, and only once: later runs find the key
        // and leave the user's choice.
        if (!prefs.contains("autoplay")) prefs.edit().putBoolean("autoplay", true).commit();
        var weatherBuilder = new OkHttpClient.Builder();
        weatherBuilder.connectTimeout(6L, TimeUnit.SECONDS);
        weatherBuilder.readTimeout(8L, TimeUnit.SECONDS);
        weatherBuilder.callTimeout(10L, TimeUnit.SECONDS);
        weatherBuilder.build();
        // The cached weather JSON must have city, query, temperature, code, day and saved with
        // those types; the city must be non-blank and the temperature finite within -100..70. Any
        // failure is swallowed.
        var cached = prefs.getString("weather_v2", "");
        try {
            var data = new JSONObject(cached);
            var city = data.getString("city");
            data.getString("query");
            var temperature = data.getDouble("temperature");
            data.getInt("code");
            data.getBoolean("day");
            data.getLong("saved");
            if (city.trim().isEmpty() || Double.isInfinite(temperature) || Double.isNaN(temperature) || temperature < -100D || temperature > 70D) throw new IllegalArgumentException("Invalid weather");
        } catch (Exception ignored) {}
        try {
            // Branding is reapplied to the stored config on each start. A JSONException here skips
            // the rest of the block, so a corrupt support_config also leaves username, serverUrl
            // and accountInfo at their defaults.
            supportConfig = new JSONObject(prefs.getString("support_config", "{}"));
            applyBranding();
            var account = new JSONObject(prefs.getString("support_account", "{}"));
            username = account.optString("username");
            serverUrl = account.optString("server");
            var savedAccount = account.optJSONObject("account");
            if (savedAccount != null) accountInfo = savedAccount;
        } catch (JSONException ignored) {}
    }

    public final void login(String username, String password, CatalogListener listener, String trialServer) throws InterruptedException,
            InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException,
            NoSuchProviderException, CertificateException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException, JSONException {
        // Reset here because applyActivation sets remoteSession to true only after login returns.
        remoteSession = false;
        this.trialServer = trialServer;
        // A non-empty trialServer replaces the whole list with one entry; with no trial and an
        // empty servers array the loop never runs, and the "no server available" error is shown.
        var testedServers = trialServer.isEmpty() ? servers : new JSONArray().put(new JSONObject().put("url", trialServer));
        // Clearing accountInfo on a username change keeps one user's status and expiry from being
        // shown for another.
        if (!this.username.equals(username.trim())) accountInfo = new JSONObject();
        this.username = username.trim();
        this.password = password;
        m3uUrl = "";
        // Both the in-memory and the persisted previous keys are kept, so the change check below
        // also catches a key restored only from preferences.
        var previousSessionKey = sessionKey;
        var previousPersistedSessionKey = prefs.getString("session_key", "");
        var error = "Nenhum servidor disponível.";
        for (int i = 0; i < testedServers.length(); i++) {
            // Checked before each server, so a cancelled sign-in stops between servers instead of
            // after the whole list.
            if (Thread.currentThread().isInterrupted()) throw new InterruptedException("Operação cancelada");
            serverUrl = TextUtils2.normalizeUrl(testedServers.getJSONObject(i).getString("url"));
            int number = i + 1;
            listener.onProgress("Verificando servidor " + number + " de " + testedServers.length() + "...");
            try {
                // With an empty action and no extra parameter the URL carries only username and
                // password, which asks the panel for account information.
                var body = fetchBody(playerApiUrl("", null, null), null);
                JSONObject userInfo;
                try {
                    userInfo = new JSONObject(body).optJSONObject("user_info");
                } catch (JSONException invalidJson) {
                    // Panels answer refused accounts with plain text instead of JSON.
                    var normalized = TextUtils2.normalizeText(body);
                    if (normalized.contains("disabled")) throw new IOException("Conta desativada pelo servidor.");
                    if (!normalized.contains("banned") && !normalized.contains("blocked")) throw new IOException("Resposta de autenticação inválida.");
                    throw new IOException("Conta bloqueada pelo servidor.");
                }
                if (userInfo == null) throw new IOException("Resposta sem informações da conta.");
                // Time is passed in epoch seconds; a non-null result rejects this server, and its
                // text becomes the error if no later server succeeds.
                error = TextUtils2.accountError(userInfo, System.currentTimeMillis() / 1000L);
                if (error != null) {
                    // The status is kept for display only when ErrorMessages.hasText accepts the
                    // error text.
                    if (ErrorMessages.hasText(error)) {
                        accountInfo = new JSONObject().put("status", userInfo.opt("status")).put("exp_date", userInfo.opt("exp_date")).put("active_cons", userInfo.opt("active_cons")).put("max_connections", userInfo.opt("max_connections"));
                        saveSupportAccount();
                    }
                    // Moves on to the next server with error holding this rejection.
                    continue;
                }
                accountInfo = new JSONObject().put("status", userInfo.opt("status")).put("exp_date", userInfo.opt("exp_date")).put("active_cons", userInfo.opt("active_cons")).put("max_connections", userInfo.opt("max_connections"));
                saveSupportAccount();
                sessionKey = sha256Hex(serverUrl + "|" + this.username);
                // In-memory catalogs are cleared when the key differs from either previous key.
                // Database rows of the old persisted key are deleted only when that key was
                // non-empty and differs from the new one.
                if (!sessionKey.equals(previousSessionKey) || !sessionKey.equals(previousPersistedSessionKey)) {
                    streamsByKind.clear();
                    categoriesByKind.clear();
                    snapshotsByKind.clear();
                    loadedAt.clear();
                    if (!previousPersistedSessionKey.isEmpty() && !previousPersistedSessionKey.equals(sessionKey)) database.clearSession(previousPersistedSessionKey);
                }
                // The signature adds the password, so signing in again with a different password
                // clears this session's cached rows even though sessionKey is unchanged.
                var signature = sha256Hex(serverUrl + "|" + this.username + "|" + this.password);
                if (!signature.equals(prefs.getString("signature", ""))) database.clearSession(sessionKey);
                prefs.edit().putString("signature", signature).putString("session_key", sessionKey).apply();
                serverId = "";
                // serverId is the id of the first servers entry whose normalized url equals
                // serverUrl; a trial server missing from the list leaves it "".
                for (int serverIndex = 0; serverIndex < servers.length(); serverIndex++) {
                    var server = servers.optJSONObject(serverIndex);
                    if (server != null && serverUrl.equals(TextUtils2.normalizeUrl(server.optString("url")))) {
                        serverId = server.optString("id");
                        break;
                    }
                }
                // Both calls sit inside the try, so an IOException or JSONException from
                // registerDevice is handled like a failing server and the loop moves on, after
                // sessionKey has already been set.
                saveCredentials();
                registerDevice();
                return;
            } catch (IOException | JSONException ex) {
                // JSON problems get a generic authentication message; IO errors keep their own
                // text.
                error = ex instanceof IOException ? ex.getMessage() : "Resposta de autenticação inválida.";
            }
        }
        // When every server fails, the last error is shown. serverUrl is kept only if
        // ErrorMessages.hasText accepts that error.
        if (!ErrorMessages.hasText(error)) serverUrl = "";
        // Reached only when no server succeeded.
        sessionKey = "";
        UserMessages.show(error);
    }

    public final String playerApiUrl(String action, String name, String value) throws EOFException {
        var endpoint = HttpUrl.parse(serverUrl + "/player_api.php");
        // A malformed server fails like an unreachable one, so sign-in moves on to the next.
        if (endpoint == null) throw new EOFException("Endereço inválido.");
        var url = endpoint.newBuilder();
        url.addQueryParameter("username", username);
        url.addQueryParameter("password", password);
        if (!action.isEmpty()) url.addQueryParameter("action", action);
        if (name != null) url.addQueryParameter(name, value);
        return url.build().toString();
    }

    /**
     * Cache key example: "get_vod_info|vod_id=42". refresh skips the cache read but still stores
     * the fresh body. Rows are stored under sessionKey, so accounts never read each other's rows.
     */
    public final String callCachedApi(String action, String name, String value, boolean refresh, long maxAge) throws EOFException, JSONException {
        var key = action.concat(name == null ? "" : "|" + name + "=" + value);
        var cached = refresh ? null : database.load(maxAge, sessionKey, key);
        if (cached != null) return cached;
        var body = fetchBody(playerApiUrl(action, name, value), null);
        // Parsing the first JSON value makes a non-JSON body throw JSONException before
        // database.store, so text error pages are not cached.
        new JSONTokener(body).nextValue();
        database.store(sessionKey, key, body);
        return body;
    }

    public final String getDeviceId() {
        return StableDeviceIdentity.deviceId(identityContext);
    }

    public final String getFriendlyDeviceId() {
        return StableDeviceIdentity.friendlyDeviceId(identityContext);
    }

    public final void registerDevice() throws IOException, InvalidAlgorithmParameterException, InvalidKeyException,
            KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, CertificateException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        // The expiry and status come from accountInfo, so login must fill it before calling here;
        // app_version is a constant.
        var request = new JSONObject().put("device_id", getDeviceId()).put("friendly_device_id", getFriendlyDeviceId()).put("username", username).put("server", serverUrl).put("model", Build.MANUFACTURER + " " + Build.MODEL).put("app_version", "1.0.0").put("status", accountInfo.optString("status")).put("expiration", accountInfo.optString("exp_date"));
        var response = new JSONObject(fetchBody(apiBase + "/api/device.php", request));
        // A refusal shows the server's error and returns before any token, PIN hash or recovery
        // hooks are touched.
        if (!response.optBoolean("success")) {
            UserMessages.show(response.optString("error", "Registro não aceito"));
            return;
        }
        var data = response.getJSONObject("data");
        // The friendly id is recorded as registered only when the backend echoes back the same id.
        if (getFriendlyDeviceId().equals(data.optString("friendly_device_id"))) prefs.edit().putString("friendly_device_registered", getFriendlyDeviceId()).apply();
        var token = data.optString("token");
        var pinHash = data.optString("pin_hash");
        // The token is stored encrypted; fetchBody decrypts it for each backend request and sends
        // it as a Bearer Authorization header.
        if (!token.isEmpty()) prefs.edit().putString("device_token", crypto.encrypt(token)).apply();
        if (!pinHash.isEmpty()) prefs.edit().putString("pin_hash", pinHash).apply();
        AccountRecovery.registered(this);
        StableDeviceIdentity.registered(this);
    }

    /**
     * Synchronized so two concurrent activations cannot each generate and store a different first
     * token.
     */
    public final synchronized JSONObject activateRemote() throws IOException, InvalidAlgorithmParameterException,
            InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException,
            UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException, JSONException {
        var stored = prefs.getString("remote_token", "");
        String token;
        if (stored.isEmpty()) {
            // 32 random bytes become 64 lowercase hex characters.
            var bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            var value = new StringBuilder();
            for (var b : bytes) value.append(String.format("%02x", b));
            token = value.toString();
            // commit is synchronous, and a failed save aborts so the token sent is always the one
            // on disk.
            if (!prefs.edit().putString("remote_token", crypto.encrypt(token)).commit()) throw new IOException("Não foi possível salvar a ativação.");
        } else {
            token = crypto.decrypt(stored);
        }
        var response = new JSONObject(fetchBody(apiBase + "/api/activation.php", new JSONObject().put("friendly_device_id", getFriendlyDeviceId()).put("device_id", getDeviceId()).put("token", token)));
        var data = response.optJSONObject("data");
        if (!response.optBoolean("success") || data == null) throw new IOException("Não foi possível verificar sua ativação. Fale com o suporte.");
        var nextToken = data.optString("token");
        // The backend may rotate the token; a new non-empty value replaces the stored one.
        if (!nextToken.isEmpty() && !nextToken.equals(token)) prefs.edit().putString("remote_token", crypto.encrypt(nextToken)).commit();
        AccountRecovery.accept(this, data);
        StableDeviceIdentity.registered(this);
        return data;
    }

    public final void applyActivation(JSONObject data, CatalogListener listener) throws IOException, InterruptedException,
            InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException,
            NoSuchProviderException, CertificateException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException, JSONException {
        // AccountRecovery gets the first chance; when it takes over, none of the steps below run.
        if (AccountRecovery.startIfAccount(this, data, listener)) return;
        if (!data.optBoolean("active")) {
            UserMessages.show("Conta desativada. Fale com o suporte para continuar assistindo.");
            return;
        }
        var sourceUrl = data.optString("m3u_url");
        var source = HttpUrl.parse(sourceUrl);
        if (source == null) {
            UserMessages.show("Não foi possível preparar seu acesso. Fale com o suporte.");
            return;
        }
        listener.onProgress("Ativação recebida. Carregando seu conteúdo...");
        // A get.php URL with username and password in its query is treated as panel credentials
        // and goes through login; any other URL is loaded as an M3U list.
        if (source.encodedPath().endsWith("/get.php") && source.queryParameter("username") != null && source.queryParameter("password") != null) {
            var credentials = PlaylistCredentials.from(data);
            login((String) credentials.username, (String) credentials.password, listener, (String) credentials.url);
            // Set after login, which resets remoteSession to false; credentials are then saved
            // again so the remote flag and revision persist.
            remoteSession = true;
            remoteRevision = data.optInt("revision");
            saveCredentials();
            loadCatalog(false, listener);
        } else {
            // loadM3u clears remoteSession itself, so the flag and revision are set afterwards.
            loadM3u(sourceUrl, false);
            remoteSession = true;
            remoteRevision = data.optInt("revision");
            saveSupportAccount();
            saveCredentials();
        }
    }

    /**
     * Removes credentials, signature and the saved account but keeps device_token, remote_token
     * and support_config, and leaves database rows in place.
     */
    public final void signOut() {
        AccountRecovery.signedOut(this);
        prefs.edit().remove("credentials").remove("signature").remove("support_account").apply();
        accountInfo = new JSONObject();
        serverUrl = "";
        username = "";
        password = "";
        sessionKey = "";
        m3uUrl = "";
        trialServer = "";
        serverId = "";
        remoteSession = false;
        remoteRevision = 0;
        streamsByKind.clear();
        categoriesByKind.clear();
        snapshotsByKind.clear();
        loadedAt.clear();
    }

    public final void loadCatalog(boolean force, CatalogListener listener) throws EOFException, InterruptedException, JSONException {
        // A playlist session reloads the list instead; the listener gets no progress for it.
        if (!m3uUrl.isEmpty()) {
            loadM3u(m3uUrl, force);
            return;
        }
        // With refresh_hours absent, ttl is 12 × 3,600,000 = 43,200,000 ms. auto_refresh off gives
        // -1, which makes any kind already in memory count as fresh.
        var ttl = prefs.getBoolean("auto_refresh", true) ? supportConfig.optLong("refresh_hours", 12) * 3_600_000L : -1L;
        for (var kind : new String[]{"movie", "series", "live"}) {
            if (Thread.currentThread().isInterrupted()) throw new InterruptedException("Operação cancelada");
            // Kinds load in the order movie, series, live; with ttl 12 h a kind loaded 3 h ago is
            // only reported to the listener, without a request.
            if (!force && streamsByKind.containsKey(kind) && (ttl < 0 || System.currentTimeMillis() - loadedAt.getOrDefault(kind, 0L) < ttl)) {
                listener.onKindLoaded(kind);
                continue;
            }
            listener.onProgress(kind.equals("live") ? "Sintonizando seu catálogo de canais ao vivo…" : kind.equals("movie") ? "Preparando sua seleção de filmes…" : "Organizando suas séries e temporadas…");
            loadKind(ttl, kind, force);
            listener.onKindLoaded(kind);
        }
    }

    public final void applyBranding() throws JSONException {
        // When app_name is not the fixed name, the custom logo and background are switched off;
        // then the name and colors are overwritten in every case.
        if (!supportConfig.optString("app_name").equalsIgnoreCase("Vela Viewer")) {
            supportConfig.put("custom_logo_enabled", "0");
            supportConfig.put("custom_background_enabled", "0");
        }
        supportConfig.put("app_name", "Vela Viewer").put("primary_color", "#f4ba32").put("focus_color", "#f4ba32").put("secondary_color", "#080808");
        // Only these four text fields have the listed brand spellings replaced with the fixed
        // name; absent keys are not added.
        for (var key : new String[]{"login_title", "login_subtitle", "support_name", "footer"}) {
            if (supportConfig.has(key)) supportConfig.put(key, supportConfig.optString(key).replace("NETFLIX", "Vela Viewer").replace("Rapid Reel", "Vela Viewer").replace("RapidReel", "Vela Viewer").replace("RAPIDREEL", "Vela Viewer"));
        }
    }

    public final void saveCredentials() throws IOException, InvalidAlgorithmParameterException, InvalidKeyException,
            KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, CertificateException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        // The whole session, password included, is stored as one encrypted JSON string.
        prefs.edit().putString("credentials", crypto.encrypt(new JSONObject().put("username", username).put("password", password).put("m3u", m3uUrl).put("trial_server", trialServer).put("server_id", serverId).put("remote_session", remoteSession).put("remote_revision", remoteRevision).toString())).apply();
    }

    public final void saveSupportAccount() throws JSONException {
        prefs.edit().putString("support_account", new JSONObject().put("username", username).put("server", serverUrl).put("account", accountInfo).toString()).apply();
    }

    public final void loadConfig() throws JSONException {
        // getJSONObject throws when "data" is missing, which leaves the previous supportConfig and
        // saved copy untouched.
        supportConfig = fetchApiJson("config.php").getJSONObject("data");
        applyBranding();
        prefs.edit().putString("support_config", supportConfig.toString()).apply();
    }

    public final void loadServers() throws JSONException {
        // The config is loaded first, so branding and refresh settings are current before the
        // server list is replaced.
        loadConfig();
        servers = fetchApiJson("servers.php").getJSONArray("data");
    }

    public final JSONObject fetchApiJson(String path) throws JSONException {
        if (serverConfig.base.isEmpty()) {
            UserMessages.show("Conexão indisponível. Fale com o suporte.");
            return null;
        }
        return new JSONObject(fetchBody(apiBase + "/api/" + path, null));
    }

    public final boolean needsRefresh(String kind) throws EOFException, InterruptedException, JSONException {
        if (!m3uUrl.isEmpty() || !prefs.getBoolean("auto_refresh", true)) return false;
        // Math.max makes the minimum one hour, so refresh_hours 0 gives 3,600,000 ms here, unlike
        // loadCatalog.
        var ttl = Math.max(1, supportConfig.optLong("refresh_hours", 12)) * 3_600_000L;
        if (!streamsByKind.containsKey(kind) || System.currentTimeMillis() - loadedAt.getOrDefault(kind, 0L) >= ttl) {
            // The reload runs on the calling thread, and true is returned only after it finished.
            loadKind(ttl, kind, false);
            return true;
        }
        return false;
    }

    public final void loadKind(long ttl, String kind, boolean force) throws EOFException, InterruptedException, JSONException {
        // The panel calls films "vod": movie becomes get_vod_categories and get_vod_streams, while
        // series uses get_series_categories and get_series.
        var panelKind = kind.equals("movie") ? "vod" : kind;
        var categoryJson = new JSONArray(callCachedApi("get_" + panelKind + "_categories", null, null, force, ttl));
        var categories = new ArrayList<Category>();
        for (int i = 0; i < categoryJson.length(); i++) {
            var category = categoryJson.optJSONObject(i);
            // Non-object entries are skipped; missing ids or names become "".
            if (category != null) categories.add(new Category(category.optString("category_id"), category.optString("category_name")));
        }
        // Categories are published before streams are fetched, so a failure below leaves new
        // categories beside old streams.
        categoriesByKind.put(kind, java.util.Collections.unmodifiableList(categories));
        var streamJson = new JSONArray(callCachedApi(kind.equals("series") ? "get_series" : "get_" + panelKind + "_streams", null, null, force, ttl));
        var streams = new ArrayList<ChannelItem>();
        for (int i = 0; i < streamJson.length(); i++) {
            // An interrupt throws before the map update, so the previous stream list and loadedAt
            // stay in place.
            if (Thread.currentThread().isInterrupted()) throw new InterruptedException();
            var stream = streamJson.optJSONObject(i);
            if (stream != null) streams.add(new ChannelItem(kind, stream));
        }
        // A new unmodifiable list is stored, which makes snapshotOf rebuild this kind's snapshot.
        streamsByKind.put(kind, java.util.Collections.unmodifiableList(streams));
        loadedAt.put(kind, System.currentTimeMillis());
        Log.i("OrbitCatalog", "Loaded kind=" + kind + " categories=" + categories.size() + " items=" + streams.size());
    }

    public final void loadM3u(String value, boolean force) throws EOFException, JSONException {
        var source = HttpUrl.parse(value);
        if (source == null) {
            UserMessages.show("URL M3U inválida.");
            return;
        }
        // The list URL hash serves both as the database session and, once accepted, as sessionKey;
        // cached text is reused for 43,200,000 ms (12 h).
        var listKey = sha256Hex(value);
        var cached = force ? null : database.load(43200000L, listKey, "m3u");
        String text;
        if (cached == null) {
            text = fetchBody(value, null);
            // Checked before storing, so a non-playlist response is never cached.
            if (!text.trim().startsWith("#EXTM3U")) {
                UserMessages.show("O endereço não retornou uma lista M3U válida.");
                return;
            }
            database.store(listKey, "m3u", text);
        } else {
            text = cached;
        }
        // This second check also covers text that came from the cache.
        if (!text.trim().startsWith("#EXTM3U")) {
            AppLog.warn("Lista M3U inválida.");
            return;
        }
        // The session moves to the list only once its text is valid, so a refused list leaves the
        // previous session and its catalogs together.
        remoteSession = false;
        trialServer = "";
        sessionKey = listKey;
        m3uUrl = value;
        serverUrl = source.scheme() + "://" + source.host();
        username = "M3U";
        password = "";
        accountInfo = new JSONObject().put("status", "M3U");
        var buckets = new LinkedHashMap<String, List<JSONObject>>();
        var categoryNames = new LinkedHashMap<String, LinkedHashMap<String, String>>();
        for (var kind : new String[]{"live", "movie", "series"}) {
            buckets.put(kind, new ArrayList<>());
            categoryNames.put(kind, new LinkedHashMap<>());
        }
        // Captures key="value" attributes such as group-title and tvg-logo.
        var attributes = Pattern.compile("([\\w-]+)=\"([^\"]*)\"");
        // Matches "Show S01E02" or "Show T1 E2": group 1 is the base title, groups 2/3 or 4/5 the
        // season and episode.
        var series = Pattern.compile("(?i)^(.*?)\\s*(?:S(\\d+)\\s*E(\\d+)|T(\\d+)\\s*E(\\d+))(.*)$");
        var seriesItems = new LinkedHashMap<String, JSONObject>();
        // name, icon and group carry from an #EXTINF line to the URL lines after it; group and
        // icon are reset at each #EXTINF.
        String pendingInfo = null, name = "", icon = "", group = "Sem categoria";
        for (var raw : text.split("\\r?\\n")) {
            var line = raw.trim();
            if (line.startsWith("#EXTINF:")) {
                // The title follows the first comma outside quoted attribute values.
                int split = -1;
                boolean quoted = false;
                // Example: #EXTINF:-1 group-title="A, B",News skips the comma inside the quotes
                // and splits at the one before News.
                for (int i = 0; i < line.length(); i++) {
                    char c = line.charAt(i);
                    if (c == '"') quoted = !quoted;
                    if (c == ',' && !quoted) {
                        split = i;
                        break;
                    }
                }
                name = split < 0 ? "Sem título" : line.substring(split + 1).trim();
                pendingInfo = split < 0 ? line : line.substring(0, split);
                var matcher = attributes.matcher(pendingInfo);
                group = "Sem categoria";
                icon = "";
                while (matcher.find()) {
                    if (matcher.group(1).equals("group-title")) group = matcher.group(2);
                    if (matcher.group(1).equals("tvg-logo")) icon = matcher.group(2);
                }
            } else if (!line.isEmpty() && !line.startsWith("#")) {
                try {
                    var streamUri = new URI(line);
                    // Only http and https URLs with a host become entries; other lines, and URIs
                    // that fail to parse, are skipped.
                    if (!java.util.Arrays.asList("http", "https").contains(streamUri.getScheme()) || streamUri.getHost() == null) continue;
                } catch (Exception ex) {
                    continue;
                }
                // The category id is the first 12 hex chars of the group hash, and the item id
                // hashes the URL, so two lines with the same URL share an id.
                var categoryId = sha256Hex(group).substring(0, 12);
                var id = sha256Hex(line);
                var match = series.matcher(name);
                if (match.matches()) {
                    var base = match.group(1).trim();
                    // The series id hashes group and base title, so one show listed under two
                    // groups becomes two series.
                    var seriesId = sha256Hex(group + "|" + base);
                    // parseInt drops leading zeros, so season "01" becomes key "1", while the
                    // episode keeps its text, e.g. "02".
                    var season = String.valueOf(Integer.parseInt(match.group(match.group(2) == null ? 4 : 2)));
                    var episode = match.group(match.group(3) == null ? 5 : 3);
                    var serie = seriesItems.get(seriesId);
                    if (serie == null) {
                        serie = new JSONObject().put("series_id", seriesId).put("name", base).put("cover", icon).put("category_id", categoryId).put("episodes", new JSONObject());
                        seriesItems.put(seriesId, serie);
                        buckets.get("series").add(serie);
                    }
                    var episodes = serie.getJSONObject("episodes");
                    if (!episodes.has(season)) episodes.put(season, new JSONArray());
                    episodes.getJSONArray(season).put(new JSONObject().put("id", id).put("title", name).put("episode_num", episode).put("season", season).put("stream_icon", icon).put("category_id", categoryId).put("direct_url", line));
                    categoryNames.get("series").put(categoryId, group);
                } else {
                    // Movie when the URL holds /movie/, ends in mp4, mkv, avi or mov (optionally
                    // with a query), or the normalized group mentions filme, movie or vod;
                    // otherwise live.
                    var kind = line.contains("/movie/") || line.matches("(?i).*\\.(mp4|mkv|avi|mov)(\\?.*)?") || TextUtils2.normalizeText(group).matches(".*(filme|movie|vod).*") ? "movie" : "live";
                    buckets.get(kind).add(new JSONObject().put("stream_id", id).put("name", name).put("stream_icon", icon).put("category_id", categoryId).put("direct_url", line));
                    categoryNames.get(kind).put(categoryId, group);
                }
            }
        }
        // The old catalogs are cleared only after the whole list was parsed; loadedAt stays empty,
        // and needsRefresh ignores playlist sessions anyway.
        streamsByKind.clear();
        categoriesByKind.clear();
        snapshotsByKind.clear();
        loadedAt.clear();
        for (var entry : buckets.entrySet()) {
            var kind = entry.getKey();
            var streams = new ArrayList<ChannelItem>();
            for (var item : entry.getValue()) streams.add(new ChannelItem(kind, item));
            streamsByKind.put(kind, streams);
            var categories = new ArrayList<Category>();
            for (var category : categoryNames.get(kind).entrySet()) categories.add(new Category(category.getKey(), category.getValue()));
            categoriesByKind.put(kind, categories);
        }
    }

    public final JSONObject infoOf(ChannelItem item) {
        var info = cachedInfo(item);
        // Falls back to the item's own info when nothing fresh is cached or the cached entry has
        // no info object.
        return info != null && info.info != null ? info.info : item.info;
    }

    public final CachedResponse cachedInfo(ChannelItem item) {
        var cached = responseCache.get(cacheKeyOf(item));
        // Entries older than 24 × 60 × 60 × 1000 = 86,400,000 ms count as missing.
        return cached == null || System.currentTimeMillis() - cached.savedAt >= 24L * 60L * 60L * 1000L ? null : cached;
    }

    public final String cacheKeyOf(ChannelItem item) {
        // serverUrl, sessionKey and m3uUrl are all in the key, so entries from another session
        // never match.
        return serverUrl + "|" + sessionKey + "|" + m3uUrl + "|" + item.kind + "|" + item.id;
    }

    public final JSONObject loadVodInfo(ChannelItem item) throws EOFException, JSONException {
        // A playlist has no info endpoint, so the entry's own JSON is returned, with episodes for
        // series.
        if (!m3uUrl.isEmpty()) {
            var result = new JSONObject().put("info", item.info);
            if (item.kind.equals("series")) result.put("episodes", item.info.optJSONObject("episodes"));
            return result;
        }
        var key = cacheKeyOf(item);
        var cached = cachedInfo(item);
        // Memory is checked first, then the database row (up to 24 h), then the network.
        if (cached != null) return new JSONObject(cached.body);
        var body = callCachedApi(item.kind.equals("series") ? "get_series_info" : "get_vod_info", item.kind.equals("series") ? "series_id" : "vod_id", item.id, false, 86400000L);
        var json = new JSONObject(body);
        // Only bodies of at most 524,288 chars (512 × 1024) go into the memory cache; larger ones
        // rely on the database row.
        if (body.length() <= 512 * 1024) responseCache.put(key, new CachedResponse(body, json.optJSONObject("info")));
        return json;
    }

    public final JSONArray loadEpg(ChannelItem item, boolean currentProgramOnly) throws IOException, ParserConfigurationException, JSONException,
            SAXException {
        // Playlist sessions have no guide.
        if (!m3uUrl.isEmpty()) return new JSONArray();
        // Cached for 300,000 ms (5 min). For the current program the simple table is used first
        // and kept only when one listing has not ended yet.
        var json = new JSONObject(callCachedApi(currentProgramOnly ? "get_simple_data_table" : "get_short_epg", "stream_id", item.id, false, 300_000));
        var listings = json.optJSONArray("epg_listings");
        if (listings != null && listings.length() > 0 && (!currentProgramOnly || hasActiveListing(listings))) return listings;
        if (currentProgramOnly) {
            json = new JSONObject(callCachedApi("get_short_epg", "stream_id", item.id, false, 300_000));
            listings = json.optJSONArray("epg_listings");
            if (listings != null && listings.length() > 0) return listings;
        }
        // The full XMLTV document is the last resort and needs the stream's epg_channel_id.
        var xmltvChannelId = item.info.optString("epg_channel_id", "").trim();
        if (xmltvChannelId.isEmpty()) return new JSONArray();
        // Holding epgLock makes concurrent callers wait, so the second one reads the row the first
        // one stored instead of downloading the document again.
        synchronized (epgLock) {
            // Read once inside the lock, so the stored body goes to the session it was fetched for
            // even if sessionKey changes meanwhile.
            var activeSession = sessionKey;
            var endpoint = HttpUrl.parse(serverUrl + "/xmltv.php");
            if (endpoint == null) return new JSONArray();
            var xmltvUrl = endpoint.newBuilder();
            xmltvUrl.addQueryParameter("username", username);
            xmltvUrl.addQueryParameter("password", password);
            var url = xmltvUrl.build().toString();
            // The key hashes the full URL, which includes the credentials, so each account gets
            // its own row.
            var key = "xmltv|".concat(sha256Hex(url));
            var body = database.load(300_000L, activeSession, key);
            boolean store = body == null;
            if (store) body = fetchBody(url, null);
            var parsed = parseXmltv(body, xmltvChannelId);
            // Stored only after parsing returned, so a document that throws while parsing is not
            // cached.
            if (store) database.store(activeSession, key, body);
            return parsed;
        }
    }

    public static boolean hasActiveListing(JSONArray listings) {
        var now = System.currentTimeMillis() / 1000L;
        for (int i = 0; i < listings.length(); i++) {
            var listing = listings.optJSONObject(i);
            // The later of stop_timestamp and end_timestamp is compared with the current time in
            // epoch seconds.
            if (listing != null && Math.max(JsonTimeReader.read("stop_timestamp", listing), JsonTimeReader.read("end_timestamp", listing)) > now) return true;
        }
        return false;
    }

    public static JSONArray parseXmltv(String xml, String channelId) throws IOException, ParserConfigurationException, SAXException {
        var listings = new JSONArray();
        // Empty input or an empty channel id gives an empty array without parsing.
        if (xml == null || xml.isEmpty() || channelId.isEmpty()) return listings;
        // The limit is 30,000,000 characters.
        if (xml.length() > 30_000_000) {
            UserMessages.show("EPG excedeu o tamanho permitido.");
            return null;
        }
        var factory = SAXParserFactory.newInstance();
        factory.setValidating(false);
        // Secure processing is turned on where the parser supports it; when it is not supported,
        // parsing goes on without it.
        try { factory.setFeature(javax.xml.XMLConstants.FEATURE_SECURE_PROCESSING, true); } catch (ParserConfigurationException | SAXException ignored) { }
        var reader = factory.newSAXParser().getXMLReader();
        // External general and parameter entities are switched off, and SafeEntityResolver handles
        // any entity the parser still asks for.
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        try { reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); } catch (SAXNotRecognizedException | SAXNotSupportedException ignored) { }
        reader.setEntityResolver(new SafeEntityResolver());
        // EpgXmlHandler receives channelId and the listings array; the array returned is the one
        // passed to it.
        reader.setContentHandler(new EpgXmlHandler(channelId, listings));
        reader.parse(new InputSource(new StringReader(xml)));
        return listings;
    }

    public static long parseEpgTime(String value) {
        if (value == null) return 0;
        value = value.trim();
        String pattern;
        // Accepts 14 digits with a ±hhmm offset, 14 bare digits (read as UTC because of the zone
        // set below), or ISO form with Z or ±hh:mm / ±hhmm; anything else yields 0.
        if (value.matches("[0-9]{14} [+-][0-9]{4}")) pattern = "yyyyMMddHHmmss Z";
        else if (value.matches("[0-9]{14}")) pattern = "yyyyMMddHHmmss";
        else if (!value.matches("[0-9]{4}-[0-9]{2}-[0-9]{2}T[0-9]{2}:[0-9]{2}:[0-9]{2}(Z|[+-][0-9]{2}:?[0-9]{2})")) return 0;
        else {
            // Z becomes +0000 and the colon is dropped from ±hh:mm, because the Z pattern letter
            // reads ±hhmm.
            value = value.endsWith("Z")
                ? value.substring(0, value.length() - 1) + "+0000"
                : value.replaceAll("([+-][0-9]{2}):([0-9]{2})$", "$1$2");
            pattern = "yyyy-MM-dd'T'HH:mm:ssZ";
        }
        var format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        var position = new ParsePosition(0);
        var date = format.parse(value, position);
        // Non-lenient parsing that must consume the whole string; the result is in seconds, and
        // times before the epoch clamp to 0.
        return date == null || position.getIndex() != value.length() ? 0 : Math.max(0L, date.getTime() / 1000L);
    }

    public static String decodeBase64(String value) {
        if (value == null || value.isEmpty()) return value;
        try {
            var compact = value.replaceAll("[\\r\\n\\t ]", "");
            var bytes = Base64.getDecoder().decode(compact);
            // The input is decoded only if it round-trips: re-encoding without padding must give
            // the input minus its trailing '=', so "aGk=" becomes "hi" while non-canonical text is
            // returned unchanged.
            if (!Base64.getEncoder().withoutPadding().encodeToString(bytes).equals(compact.replaceAll("=+$", ""))) return value;
            var text = StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT).onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes)).toString();
            // Invalid UTF-8 or control characters other than newline, CR and tab mean the value
            // was not encoded text, so the original is returned.
            for (int index = 0; index < text.length(); index++) if (Character.isISOControl(text.charAt(index)) && "\n\r\t".indexOf(text.charAt(index)) < 0) return value;
            return text;
        } catch (Exception ignored) {
            return value;
        }
    }

    public static String encodeComponent(String value) {
        try {
            // URLEncoder does form encoding, which turns a space into '+'; replacing that gives "a
            // b" → "a%20b" for path segments, and a literal '+' is already %2B so it is untouched.
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String sha256Hex(String value) {
        try {
            var digest = MessageDigest.getInstance("SHA-256").digest(value.getBytes("UTF-8"));
            var builder = new StringBuilder();
            // Always 64 lowercase hex characters.
            for (var b : digest) builder.append(String.format("%02x", b));
            return builder.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Synchronized so two callers cannot build competing snapshots. For a kind with no lists,
     * emptyList returns one shared instance, so its snapshot is built once.
     */
    public final synchronized CatalogSnapshot snapshotOf(String kind) {
        var items = streamsByKind.getOrDefault(kind, java.util.Collections.emptyList());
        var categories = categoriesByKind.getOrDefault(kind, java.util.Collections.emptyList());
        var snapshot = snapshotsByKind.get(kind);
        if (snapshot == null || snapshot.items != items || snapshot.categories != categories) {
            snapshot = new CatalogSnapshot(items, categories);
            snapshotsByKind.put(kind, snapshot);
        }
        return snapshot;
    }

    public final boolean isHidden(ChannelItem item) {
        // Episodes share the hidden set of series; keys look like hidden_live.
        return prefs.getStringSet("hidden_" + (item.kind.equals("episode") ? "series" : item.kind), java.util.Collections.emptySet()).contains(item.categoryId);
    }

    public final boolean isAdult(ChannelItem item) {
        // True when the name plus category name reads as adult text, or when the category was
        // marked adult in preferences.
        return TextUtils2.isAdultText(item.name + " " + categoryNameOf(item)) || prefs.getStringSet("adult_categories", java.util.Collections.emptySet()).contains(item.categoryId);
    }

    /** Adult items are left out while the parental lock is on. */
    public final boolean isBlocked(ChannelItem item) {
        return isAdult(item) && AccessGuard.isLocked("Adultos");
    }

    public final String categoryNameOf(ChannelItem item) {
        var kind = item.kind.equals("episode") ? "series" : item.kind;
        // Linear scan of the kind's categories; "" when the item's category is unknown.
        for (var category : categoriesByKind.getOrDefault(kind, java.util.Collections.emptyList())) if (category.id.equals(item.categoryId)) return category.name;
        return "";
    }

    public final String buildTimeshiftUrl(ChannelItem item, long startTimestamp, int durationMinutes) {
        // startTimestamp is in seconds; SimpleDateFormat uses the device default time zone here.
        var start = new SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US).format(new Date(startTimestamp * 1000L));
        // Builds serverUrl/timeshift/user/pass/duration/start/ and hands it to StringConcat.of
        // together with the item id and ".ts".
        return StringConcat.of(new StringBuilder().append(serverUrl).append("/timeshift/").append(encodeComponent(username)).append("/").append(encodeComponent(password))
                .append("/").append(durationMinutes).append("/").append(start).append("/"), item.id, ".ts");
    }

    public final String buildStreamUrl(ChannelItem item) {
        // Playlist entries carry their own direct_url, which wins over any built URL.
        if (item.info.has("direct_url")) return item.info.optString("direct_url");
        var type = item.kind.equals("episode") ? "series" : item.kind;
        // Live streams use the live_format preference (default "ts"); other kinds use the item's
        // own extension.
        var extension = item.kind.equals("live") ? prefs.getString("live_format", "ts") : item.extension;
        // Only letters and digits are kept, so ".mp4" becomes "mp4". Example:
        // serverUrl/live/user/pass/123.ts.
        extension = extension.replaceAll("[^A-Za-z0-9]", "");
        return serverUrl + "/" + type + "/" + encodeComponent(username) + "/" + encodeComponent(password) + "/" + encodeComponent(item.id) + "." + extension;
    }

    @SneakyThrows
    public final String fetchBody(String url, JSONObject postBody) {
        StableDeviceIdentity.enrich(this, url, postBody);
        var httpUrl = HttpUrl.parse(url);
        // Only http and https URLs are sent.
        if (httpUrl == null || !java.util.Arrays.asList("https", "http").contains(httpUrl.scheme())) {
            UserMessages.show("Endereço inválido.");
            return null;
        }
        var action = httpUrl.queryParameter("action");
        if (action != null && (action.endsWith("_categories") || action.equals("get_series") || action.endsWith("_streams"))) requestCount.incrementAndGet();
        var requestBuilder = new Request.Builder();
        requestBuilder.url(httpUrl);
        requestBuilder.addHeader("User-Agent", "SkyBoxer/1.0.0");
        // Backend headers are added only when serverConfig matches the URL; the stored token is
        // decrypted on every call.
        if (serverConfig.matches(httpUrl)) {
            requestBuilder.addHeader("X-App-Connection", serverConfig.connectionId);
            var tokenValue = prefs.getString("device_token", "");
            if (!tokenValue.isEmpty()) requestBuilder.addHeader("Authorization", "Bearer ".concat(crypto.decrypt(tokenValue)));
        }
        if (postBody != null) {
            // Encode the JSON body, adding a UTF-8 charset to the media type when it declares none.
            var json = postBody.toString();
            MediaType mediaType = MediaType.get("application/json; charset=utf-8");
            Charset charset = StandardCharsets.UTF_8;
            Charset declaredCharset = mediaType.charset(null);
            if (declaredCharset == null) {
                MediaType withCharset = null;
                try {
                    withCharset = MediaType.get(mediaType + "; charset=utf-8");
                } catch (IllegalArgumentException ignored) {
                }
                mediaType = withCharset;
            } else {
                charset = declaredCharset;
            }
            var bytes = json.getBytes(charset);
            // create checks the offset and count against the array.
            requestBuilder.method("POST", RequestBody.create(bytes, mediaType, 0, bytes.length));
        }
        IOException lastError = null;
        // A request without a body that fails on a dropped connection is retried once.
        for (int attempt = 0; attempt < 2; attempt++) {
            // Backend calls get a derived client with UrlBoundInterceptor as event listener and
            // redirects off, so a 3xx reaches the success check below and fails there.
            var client = this.httpClient;
            if (serverConfig.matches(httpUrl)) {
                var builder = client.newBuilder();
                var listener = new UrlBoundInterceptor(httpUrl);
                builder.eventListenerFactory(request -> listener);
                builder.followRedirects(false);
                builder.followSslRedirects(false);
                client = builder.build();
            }
            Call call = client.newCall(requestBuilder.build());
            try (var response = call.execute()) {
                var body = response.body();
                // An empty body on success and any HTTP error both end as IOException, which the
                // catch below turns into the user message.
                if (body == null) throw new IOException(response.isSuccessful() ? "Servidor retornou resposta vazia." : "Servidor retornou HTTP " + response.code() + ".");
                var data = body.string();
                if (!response.isSuccessful()) {
                    try {
                        // A JSON "error" field, when present, becomes the failure text instead of
                        // the bare HTTP code.
                        var error = new JSONObject(data).optString("error", "");
                        if (!error.isEmpty()) throw new IOException(error);
                    } catch (JSONException ignored) {
                        // The HTTP status remains the authoritative failure.
                    }
                    throw new IOException("Servidor retornou HTTP " + response.code() + ".");
                }
                // The 60,000,000-char limit is checked after the body has been read.
                if (data.length() > 60_000_000) throw new IOException("Resposta excedeu o tamanho permitido.");
                return data;
            } catch (IOException ex) {
                // Cancellation is reported as InterruptedException, not as a network error.
                if (Thread.currentThread().isInterrupted() || call.isCanceled()) throw new InterruptedException("Operação cancelada");
                // The retry happens only on the first attempt, only without a POST body, and only
                // for socket, EOF or timeout errors; anything else is wrapped at once.
                if (attempt == 0 && postBody == null && (ex instanceof SocketException || ex instanceof EOFException || ex instanceof SocketTimeoutException)) lastError = ex;
                else throw new IOException(ErrorMessages.errorMessage(ex), ex);
            }
        }
        throw new IOException(ErrorMessages.errorMessage(lastError), lastError);
    }
}
