/*
 * Exercises PanelClient's edge rules against the stub server: refused logins, how long catalog and
 * M3U caches last, guide time parsing, Base64 titles and device activation tokens. Each test
 * starts from a reset stub with the application's own client and its server list loaded. It then
 * changes the stub's data or the client's prefs in the middle of the test to force a path. later()
 * ages every cached timestamp, both in memory and in the cache table, so TTL boundaries are tested
 * without waiting.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import android.provider.Settings;

import com.jalrivik.tv.UltraApp;

import java.io.IOException;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The rules PanelClient rests on: refusals, caches, M3U and guide parsing, tokens and recovery. */
@RunWith(RobolectricTestRunner.class)
public class PanelClientRulesTest {
    PanelClient panel;
    String base;
    final CatalogListener listener = new CatalogListener() {
        @Override public void onProgress(String message) { }
        @Override public void onKindLoaded(String kind) { }
    };

    @Before public void setUp() throws Exception {
        StubServerSupport.start();
        StubServerSupport.reset();
        // Uses the client the application already holds rather than building a new one.
        panel = ((UltraApp) RuntimeEnvironment.getApplication()).session;
        base = StubServerSupport.base();
        panel.loadServers();
    }

    static void device(String androidId) {
        // Each activation case below picks its outcome by setting a different ANDROID_ID.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
    }

    /** Time passes: every cache time moves back by the given hours. */
    void later(long hours) {
        // For example, 11 hours shift by 39,600,000 ms. Both the in-memory times and the saved_at
        // column move, so each cache level sees the same age.
        var shift = hours * 3_600_000L;
        panel.loadedAt.replaceAll((kind, at) -> at - shift);
        panel.database.getWritableDatabase().execSQL("UPDATE cache SET saved_at = saved_at - ?", new Object[]{shift});
    }

    int size(String kind) {
        return panel.streamsByKind.get(kind).size();
    }

    @Test public void refusedAccountsGiveTheirMessage() throws Exception {
        var cases = List.of(List.of("desativado", "1234", "Conta desativada pelo servidor."), List.of("banido", "1234", "Conta bloqueada pelo servidor."),
                List.of("demo", "errada", "Usuário ou senha incorretos."), List.of("vencido", "1234", "Conta expirada. Renove sua assinatura."));
        for (var account : cases) {
            var error = assertThrows(IOException.class, () -> panel.login(account.get(0), account.get(1), listener, ""));
            assertEquals(account.get(2), error.getMessage());
            // A refused login leaves no session key.
            assertEquals("", panel.sessionKey);
        }
        // The account info from the last refused case, the expired one, is kept even though the
        // login failed.
        assertEquals("Expired", panel.accountInfo.getString("status"));

        // A malformed server entry is passed over like a refusing one.
        panel.servers.put(0, new JSONObject().put("url", "servidor antigo"));
        panel.login("demo", "demo123", listener, "");
        assertEquals(base, panel.serverUrl);
    }

    @Test public void catalogCacheFollowsTtlAndSession() throws Exception {
        panel.login("demo", "demo123", listener, "");
        var session = panel.sessionKey;
        panel.loadCatalog(false, listener);
        // Removing a live stream on the server and clearing memory shows whether the reload comes
        // from the database.
        StubServer.panel.getJSONArray("live").remove(4);
        panel.streamsByKind.clear();
        panel.loadCatalog(false, listener);
        assertEquals("database cache within the TTL", 5, size("live"));

        StubServer.accounts.getJSONObject("demo").put("password", "nova");
        panel.login("demo", "nova", listener, "");
        // The session key does not change with the password. The new password still clears that
        // session's cached rows, so the reload fetches 4.
        assertEquals(session, panel.sessionKey);
        panel.streamsByKind.clear();
        panel.loadCatalog(false, listener);
        assertEquals("a new password clears the session's rows", 4, size("live"));

        StubServer.panel.getJSONArray("live").remove(3);
        // After 11 hours the cached 4 still stand; at 13 hours the server's 3 are fetched, so the
        // TTL falls between 11 and 13 hours.
        later(11);
        panel.loadCatalog(false, listener);
        assertEquals(4, size("live"));
        later(2);
        panel.loadCatalog(false, listener);
        assertEquals(3, size("live"));
    }

    @Test public void m3uListParsingAndCache() throws Exception {
        var url = base + "/lists/aberta.m3u";
        panel.loadM3u(url, false);
        var series = panel.streamsByKind.get("series");
        assertEquals("Turma do Quintal", series.get(1).name);
        // Episodes are grouped by season number; season 1 of this series has 2.
        assertEquals(2, series.get(1).info.getJSONObject("episodes").getJSONArray("1").length());
        assertEquals("Ação", panel.categoryNameOf(panel.streamsByKind.get("movie").get(0)));
        var first = panel.streamsByKind.get("movie").get(0);
        // M3U items take the SHA-256 hex of their stream URL as their id.
        assertEquals(PanelClient.sha256Hex(base + "/movie/demo/demo123/201.mp4"), first.id);

        StubServer.panel.getJSONArray("vod").remove(0);
        panel.loadM3u(url, false);
        // Right after the change the list still comes from cache with 5 movies; after 12 hours it
        // reloads with 4.
        assertEquals(5, size("movie"));
        later(12);
        panel.loadM3u(url, false);
        assertEquals(4, size("movie"));

        // A URL that is not an M3U list is refused, and the previously loaded list stays the
        // session.
        var error = assertThrows(IOException.class, () -> panel.loadM3u(base + "/images/logo.png", false));
        assertEquals("O endereço não retornou uma lista M3U válida.", error.getMessage());
        assertEquals("a refused list leaves the session on the loaded one", url, panel.m3uUrl);
        assertEquals(PanelClient.sha256Hex(url), panel.sessionKey);
    }

    @Test public void guideTimesAndBase64Titles() throws Exception {
        // With +0200, 10:00 is 08:00 UTC, which is 7200 s before the form with no offset; that
        // form is read as UTC.
        assertEquals(1704096000L, PanelClient.parseEpgTime("20240101100000 +0200"));
        assertEquals(1704103200L, PanelClient.parseEpgTime("20240101100000"));
        assertEquals(1704103200L, PanelClient.parseEpgTime("2024-01-01T10:00:00Z"));
        // -03:00 moves the same clock time 10800 s later.
        assertEquals(1704114000L, PanelClient.parseEpgTime("2024-01-01T10:00:00-03:00"));
        // An invalid month yields 0 rather than an exception.
        assertEquals(0L, PanelClient.parseEpgTime("2024-13-01T10:00:00Z"));
        assertEquals(1704103200L, JsonTimeReader.read("start", new JSONObject().put("start", "20240101100000 +0000")));
        // The reader accepts both an XMLTV date string and epoch seconds given as a string.
        assertEquals(1704103200L, JsonTimeReader.read("start_timestamp", new JSONObject().put("start_timestamp", "1704103200")));

        // A movie's Base64 name is decoded into its title, while the live item keeps its name as
        // given.
        assertEquals("Tio Bento", new ChannelItem("movie", new JSONObject().put("name", "VGlvIEJlbnRv")).title);
        assertEquals("ESPN", new ChannelItem("live", new JSONObject().put("name", "ESPN")).title);

        // A channel the panel's tables don't know falls back to the XMLTV guide.
        panel.login("demo", "demo123", listener, "");
        // Stream 999 is not in the panel's guide tables, so its guide comes from the XMLTV feed
        // through epg_channel_id. The first programme there runs 2 hours.
        var guide = panel.loadEpg(new ChannelItem("live", new JSONObject().put("stream_id", "999").put("epg_channel_id", "jornal.br")), false);
        var first = guide.getJSONObject(0);
        assertEquals("Brasil Hoje", first.getString("title"));
        assertEquals(7200L, JsonTimeReader.read("stop_timestamp", first) - JsonTimeReader.read("start_timestamp", first));
    }

    @Test public void activationTokensAndRecovery() throws Exception {
        panel.signOut();
        // With no saved session, activation cannot restore access.
        var blocked = assertThrows(IOException.class, () -> panel.activateRemote());
        assertEquals("Não foi possível restaurar o acesso. Tente novamente.", blocked.getMessage());
        panel.login("demo", "demo123", listener, base);
        // After a login that passes the stub base as the fourth argument, activation returns the
        // account.
        assertEquals("demo", panel.activateRemote().getString("username"));

        panel.prefs.edit().putString("device_token", panel.crypto.encrypt("f".repeat(64))).commit();
        var wrongToken = assertThrows(IOException.class, () -> panel.login("demo", "demo123", listener, base));
        // A device token the server does not hold makes login fail, so login sends the saved
        // token.
        assertEquals("Token do dispositivo inválido.", wrongToken.getMessage());

        device("a1b2c3d4e5f60002");
        var first = panel.activateRemote().getString("token");
        // Each activation stores the returned token encrypted under remote_token, and the next
        // call gets a different one.
        assertEquals(first, panel.crypto.decrypt(panel.prefs.getString("remote_token", "")));
        assertNotEquals("the server rotates this token", first, panel.activateRemote().getString("token"));
        panel.applyActivation(panel.activateRemote(), listener);
        assertEquals("demo", panel.username);
        // Applying an activation signs in and sets the revision the server sent.
        assertEquals(1, panel.remoteRevision);

        panel.prefs.edit().putString("remote_token", panel.crypto.encrypt("0".repeat(64))).commit();
        // A remote token the server does not know makes activation refuse.
        var refused = assertThrows(IOException.class, () -> panel.activateRemote());
        assertEquals("Não foi possível verificar sua ativação. Fale com o suporte.", refused.getMessage());

        device("a1b2c3d4e5f60004");
        // Device 0004 activates to an inactive account, which applyActivation refuses.
        var inactive = assertThrows(IOException.class, () -> panel.applyActivation(panel.activateRemote(), listener));
        assertEquals("Conta desativada. Fale com o suporte para continuar assistindo.", inactive.getMessage());

        device("a1b2c3d4e5f60003");
        // Device 0003 activates in M3U mode and loads the list URL it is given.
        panel.applyActivation(panel.activateRemote(), listener);
        assertEquals("M3U", panel.username);
        assertEquals(base + "/lists/aberta.m3u", panel.m3uUrl);
    }
}
