/*
 * Tests settings, account and support, catalogue reload, sign-out and the PIN lock by driving
 * MainActivity against the stub server. signedIn is the shared entry point for the other test
 * classes: it starts and resets the stub server, stores the demo credentials in the application's
 * PanelClient, builds the activity and waits for the home banner. The activity is left in the
 * static field a, which find, tap and texts all read. Views are found by tag or visible text, so
 * tags such as settings-menu-N and the Portuguese labels are part of what these tests rely on.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrivik.tv.MainActivity;
import com.jalrivik.tv.UltraApp;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings, account and support, reload, sign-out and the PIN lock, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Static so the helpers and other test classes share one activity; each signedIn call replaces
     * it.
     */
    static MainActivity a;

    /** Starts the app with demo's saved session and waits for home. */
    static MainActivity signedIn() throws Exception {
        // Calling reset after start gives each test the server's initial state even when the
        // server is already running.
        StubServerSupport.start();
        StubServerSupport.reset();
        PanelClient panel = ((UltraApp) RuntimeEnvironment.getApplication()).session;
        panel.username = "demo";
        panel.password = "demo123";
        // Credentials are saved before the activity is built, so MainActivity starts from a stored
        // session and the await for home-banner can succeed.
        panel.saveCredentials();
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> a.root.findViewWithTag("home-banner") != null);
        return a;
    }

    /**
     * Same polling as PlaybackTest.await, but idle() runs only due tasks and never advances the
     * clock.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The tag doubles as the assertion message, so a missing view names itself in the failure.
     */
    static View find(String tag) {
        View view = a.root.findViewWithTag(tag);
        assertNotNull(tag, view);
        return view;
    }

    static View tap(String tag) {
        View view = find(tag);
        view.performClick();
        return view;
    }

    /**
     * Concatenates depth-first the text of every TextView, buttons and fields included, each
     * followed by '|', so tests can check screen content with contains.
     */
    static String texts(View view) {
        StringBuilder all = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        return all.toString();
    }

    /**
     * Matches visible text or content description and clicks only the first match; no match throws
     * IndexOutOfBoundsException.
     */
    static void click(View root, String text) {
        ArrayList<View> views = new ArrayList<>();
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        views.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Expects the PIN field of the latest dialog to carry the tag pin-input.
     */
    static void typeInDialog(String text, String button) {
        View window = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) window.findViewWithTag("pin-input")).setText(text);
        click(window, button);
    }

    /**
     * Settings open with settings-menu-0 focused and selected. One D-pad down is expected to focus
     * settings-menu-6, and tapping auto_refresh stores false and updates its label.
     */
    @Test public void settingsMenuMovesWithTheDpadAndItsSectionsWriteWhatTheAppReads() throws Exception {
        signedIn();
        tap("lumi-top-1");
        assertTrue(find("settings-menu-0").isFocused() && find("settings-menu-0").isSelected());
        assertTrue(texts(find("settings-content")).contains("Reproduzir automaticamente: Sim"));
        shadowOf(Looper.getMainLooper()).idle();
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(find("settings-menu-6").isFocused());
        assertEquals("Atualizar o catálogo automaticamente: Não", ((TextView) tap("auto_refresh")).getText().toString());
        assertFalse(a.panel.prefs.getBoolean("auto_refresh", true));

        // Live URLs end in .ts before the change. Tapping the HLS option turns its marker from ○
        // to ●, and URLs then end in .m3u8.
        ChannelItem channel = a.panel.streamsByKind.get("live").get(0);
        assertTrue(a.panel.buildStreamUrl(channel).endsWith("/101.ts"));
        tap("settings-menu-0");
        tap("○ HLS (.m3u8)");
        find("● HLS (.m3u8)");
        assertTrue(a.panel.buildStreamUrl(channel).endsWith("/101.m3u8"));
    }

    /**
     * Tapping hidden_live:2 turns Esportes hidden, and the live catalogue then omits that category
     * while keeping Notícias.
     */
    @Test public void aHiddenCategoryLeavesTheLiveList() throws Exception {
        signedIn();
        tap("lumi-top-1");
        tap("settings-menu-7");
        assertEquals("Esportes: Sim", ((TextView) tap("hidden_live:2")).getText().toString());
        a.catalog("live").show();
        assertFalse(texts(find("catalog-categories")).contains("Esportes"));
        assertTrue(texts(find("catalog-categories")).contains("Notícias"));
    }

    /**
     * Favoritos starts locked. A wrong PIN gives a toast and leaves both the counter and a.locked
     * unchanged. 0000 is accepted at first, runs the action once and unlocks.
     */
    @Test public void thePinLockRefusesAWrongPinAndRunsTheActionOnTheRightOne() throws Exception {
        signedIn();
        assertTrue(AccessGuard.isLocked("Favoritos"));
        int[] runs = {0};
        a.runUnlocked(() -> runs[0]++);
        typeInDialog("1234", "Confirmar");
        assertEquals("PIN incorreto.", ShadowToast.getTextOfLatestToast());
        assertTrue(runs[0] == 0 && a.locked);
        typeInDialog("0000", "Confirmar");
        assertEquals(1, runs[0]);
        assertFalse(AccessGuard.isLocked("Favoritos"));

        // Changing the PIN rejects a two-digit entry and stores the SHA-256 hex of a four-digit
        // one under pin_hash.
        tap("lumi-top-1");
        tap("settings-menu-3");
        tap("Alterar PIN");
        typeInDialog("12", "Salvar");
        assertEquals("O PIN deve ter 4 dígitos.", ShadowToast.getTextOfLatestToast());
        typeInDialog("4321", "Salvar");
        assertEquals(PanelClient.sha256Hex("4321"), a.panel.prefs.getString("pin_hash", ""));
        // After relocking, adult_categories:3 is hidden and the old PIN no longer unlocks. The new
        // PIN reveals it, and tapping it adds "3" to the stored set.
        a.locked = true;
        tap("settings-menu-8");
        assertNull(a.root.findViewWithTag("adult_categories:3"));
        tap("Desbloquear");
        typeInDialog("0000", "Confirmar");
        assertTrue(a.locked);
        typeInDialog("4321", "Confirmar");
        tap("adult_categories:3");
        assertTrue(a.panel.prefs.getStringSet("adult_categories", null).contains("3"));
    }

    /**
     * Each expected line must appear somewhere in the text of the whole root; Vencimento is
     * checked by its label only.
     */
    @Test public void accountAndSupportShowTheAccountTheDeviceAndTheSupportContacts() throws Exception {
        signedIn();
        tap("lumi-nav-6");
        String shown = texts(a.root);
        for (String line : new String[]{"CONTA E SUPORTE", "Usuário: demo", "Status: Active", "Conexões: 1 de 2", "Vencimento: ", "Servidor: " + StubServerSupport.base(),
                "ID do dispositivo: " + a.panel.getFriendlyDeviceId(), "ID técnico: " + a.panel.getDeviceId(), "Suporte: Suporte Lumia", "WhatsApp: +55 11 90000-0000"}) {
            assertTrue(line, shown.contains(line));
        }
    }

    /**
     * Runs ActivityAction with code 11 directly. It expects exactly six more requests counted by
     * the panel, then a rebuilt home banner.
     */
    @Test public void reloadLoadsTheCatalogueAgain() throws Exception {
        signedIn();
        int before = a.panel.requestCount.get();
        new ActivityAction(a, 11).run();
        await(() -> a.panel.requestCount.get() == before + 6 && a.root.findViewWithTag("home-banner") != null);
    }

    /**
     * Sign-out shows login, empties username and removes the stored credentials but keeps a
     * non-empty device_token; a freshly built activity then opens on login too.
     */
    @Test public void signOutClearsTheSessionKeepsTheDeviceTokenAndLaterStartsToLogin() throws Exception {
        signedIn();
        String token = a.panel.prefs.getString("device_token", "");
        tap("lumi-nav-6");
        tap("panel-sign-out");
        find("login-card");
        assertEquals("", a.panel.username);
        assertFalse(a.panel.prefs.contains("credentials") || token.isEmpty());
        assertEquals(token, a.panel.prefs.getString("device_token", ""));
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        find("login-card");
    }
}
