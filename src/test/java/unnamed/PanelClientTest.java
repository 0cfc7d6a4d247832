/*
 * Walks PanelClient's main paths against the stub server, one per test: sign-in across servers
 * with a catalog load, M3U import, remote activation, details, guide and playback URLs, and
 * restoring a saved account. The listener appends every progress message and loaded kind to
 * events, so tests can assert the exact order of steps. setUp starts and resets the stub and takes
 * the application's own client. loadServers runs only in the tests that need the server list.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalrivik.tv.UltraApp;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** PanelClient against the stub server, one test for each thing it does. */
@RunWith(RobolectricTestRunner.class)
public class PanelClientTest {
    PanelClient panel;
    String base;
    /**
     * Collects messages in the order PanelClient reports them.
     */
    final List<String> events = new ArrayList<>();
    final CatalogListener listener = new CatalogListener() {
        @Override public void onProgress(String message) { events.add(message); }
        @Override public void onKindLoaded(String kind) { events.add("loaded " + kind); }
    };

    @Before public void setUp() throws Exception {
        StubServerSupport.start();
        StubServerSupport.reset();
        panel = ((UltraApp) RuntimeEnvironment.getApplication()).session;
        base = StubServerSupport.base();
    }

    static ChannelItem item(PanelClient panel, String kind, String id) {
        // Searches by id in order; a missing item fails the test with its kind and id.
        for (var item : panel.streamsByKind.get(kind)) if (item.id.equals(id)) return item;
        throw new AssertionError(kind + " " + id);
    }

    @Test public void signsInTryingEachServerAndLoadsCatalog() throws Exception {
        panel.loadServers();
        panel.login("demo", "demo123", listener, "");
        // Sign-in checks server 1 and then server 2, and settles on the second, whose URL is the
        // stub base.
        assertEquals(List.of("Verificando servidor 1 de 2...", "Verificando servidor 2 de 2..."), events);
        assertEquals(base, panel.serverUrl);
        assertEquals("2", panel.serverId);
        var credentials = panel.prefs.getString("credentials", "");
        // Credentials are saved encrypted: the raw pref never contains the password, yet
        // decrypting it gives JSON that holds the password.
        assertFalse(credentials.contains("demo123"));
        assertEquals("demo123", new JSONObject(panel.crypto.decrypt(credentials)).getString("password"));
        var token = panel.crypto.decrypt(panel.prefs.getString("device_token", ""));
        // The saved device token is the one the stub recorded for this device id.
        assertEquals(StubServer.app.getJSONObject("devices").getJSONObject(panel.getDeviceId()).getString("token"), token);
        // The PIN is saved only as the SHA-256 hex of its default value, 0000.
        assertEquals(PanelClient.sha256Hex("0000"), panel.prefs.getString("pin_hash", ""));

        events.clear();
        panel.loadCatalog(false, listener);
        // Kinds load in the order movie, series, live, each announced by a message before its
        // loaded event.
        assertEquals(List.of("Preparando sua seleção de filmes…", "loaded movie", "Organizando suas séries e temporadas…", "loaded series",
                "Sintonizando seu catálogo de canais ao vivo…", "loaded live"), events);
        assertEquals(5, panel.snapshotOf("live").items.size());
        // Stream 105's category marks it as adult; 101 is not adult.
        assertEquals("Adultos +18", panel.categoryNameOf(item(panel, "live", "105")));
        assertTrue(panel.isAdult(item(panel, "live", "105")));
        assertFalse(panel.isAdult(item(panel, "live", "101")));
        assertEquals(2, panel.snapshotOf("series").items.size());
    }

    @Test public void loadsM3uListSortedIntoKinds() throws Exception {
        var url = base + "/get.php?username=demo&password=demo123&type=m3u_plus";
        panel.loadM3u(url, false);
        assertEquals("M3U", panel.username);
        // The list URL, hashed, becomes the session key, and the username is set to M3U.
        assertEquals(PanelClient.sha256Hex(url), panel.sessionKey);
        var live = panel.streamsByKind.get("live");
        assertEquals(5, live.size());
        assertEquals("Canal Notícias, 24h", live.get(0).name);
        // Stream URLs are rebuilt in the panel's form from the list entry.
        assertEquals(base + "/live/demo/demo123/101.ts", panel.buildStreamUrl(live.get(0)));
        assertEquals(5, panel.streamsByKind.get("movie").size());
        var series = panel.streamsByKind.get("series");
        assertEquals(List.of("Casa Azul", "Turma do Quintal"), List.of(series.get(0).name, series.get(1).name));
        var seasons = series.get(0).info.getJSONObject("episodes");
        assertEquals(2, seasons.getJSONArray("1").length());
        // Series episodes are grouped under season keys, and the first title in season 2 is named
        // with S02E01.
        assertEquals("Casa Azul S02E01", seasons.getJSONArray("2").getJSONObject(0).getString("title"));
    }

    @Test public void activatesDeviceWithRecoveredAccount() throws Exception {
        var data = panel.activateRemote();
        // Without a prior sign-in, the stub recovers an account and reports mode account.
        assertEquals("account", data.getString("mode"));
        // Applying it signs in, saves the device token encrypted and loads the whole catalog.
        panel.applyActivation(data, listener);
        assertEquals("demo", panel.username);
        assertEquals(data.getString("device_token"), panel.crypto.decrypt(panel.prefs.getString("device_token", "")));
        assertTrue(events.contains("loaded live"));
        assertEquals(5, panel.streamsByKind.get("movie").size());
    }

    @Test public void loadsDetailsGuideAndPlaybackUrls() throws Exception {
        panel.loadServers();
        panel.login("demo", "demo123", listener, "");
        panel.loadCatalog(false, listener);
        var movie = item(panel, "movie", "201");
        assertEquals("Resgate no Porto", panel.loadVodInfo(movie).getJSONObject("info").getString("name"));
        // The fetched details are cached, and infoOf reads the duration from them.
        assertNotNull(panel.cachedInfo(movie));
        assertEquals("6120", panel.infoOf(movie).getString("duration_secs"));
        var episodes = panel.loadVodInfo(item(panel, "series", "301")).getJSONObject("episodes");
        assertEquals("3021", episodes.getJSONArray("2").getJSONObject(0).getString("id"));

        var live = item(panel, "live", "101");
        var guide = panel.loadEpg(live, true);
        // A guide fetched with true has a listing running now, and its titles come Base64-encoded.
        assertTrue(PanelClient.hasActiveListing(guide));
        assertEquals("Jornal da Manhã", PanelClient.decodeBase64(guide.getJSONObject(0).getString("title")));
        assertEquals(base + "/live/demo/demo123/101.ts", panel.buildStreamUrl(live));
        assertEquals(base + "/movie/demo/demo123/201.mp4", panel.buildStreamUrl(movie));
        // Both the live URL and a timeshift URL built with 3600L and 60 must answer 200 through
        // the client's own HTTP client. try-with-resources closes each response.
        for (var url : List.of(panel.buildStreamUrl(live), panel.buildTimeshiftUrl(live, 3600L, 60))) {
            try (var response = panel.httpClient.newCall(new Request.Builder().url(url).build()).execute()) {
                assertEquals(url, 200, response.code());
            }
        }
    }

    @Test public void restoresSavedAccountAndSignsOut() throws Exception {
        panel.loadServers();
        panel.login("demo", "demo123", listener, "");
        var app = (UltraApp) RuntimeEnvironment.getApplication();
        // A new client reads the saved session back from prefs, including the account info and
        // support settings.
        var restored = new PanelClient(app);
        assertEquals("demo", restored.username);
        assertEquals(base, restored.serverUrl);
        assertEquals("Active", restored.accountInfo.getString("status"));
        assertEquals("Suporte Lumia", restored.supportConfig.getString("support_name"));

        // Signing out clears the user and catalog in memory and in storage, so a fresh client
        // restores no username.
        restored.signOut();
        assertEquals("", restored.username);
        assertTrue(restored.streamsByKind.isEmpty());
        var afterSignOut = new PanelClient(app);
        assertEquals("", afterSignOut.username);
        // A fresh client still has a support config after sign-out.
        assertEquals("Vela Viewer", afterSignOut.supportConfig.getString("app_name"));
    }
}
