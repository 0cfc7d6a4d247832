/*
 * Robolectric tests that drive MainActivity after a real sign-in against the stub server. They
 * check what the catalogue, details, favourites, kids, home-list and help screens show. start
 * signs the shared PanelClient in before the activity is built, so the activity opens straight on
 * home, and setUp gives every test a fresh activity. HomeScreenTest reuses the static helpers:
 * waitFor pumps the main looper while background loads finish, and find and texts walk the view
 * tree so assertions can read on-screen labels.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrivik.tv.MainActivity;
import com.jalrivik.tv.UltraApp;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The catalogues through the app's start: films, series, details, favourites, kids, the home lists and help. */
@RunWith(RobolectricTestRunner.class)
public class CatalogViewTest {
    MainActivity a;

    /** Signs in to the stub panel, then starts the app, which restores the session and opens home. */
    static MainActivity start() throws Exception {
        // The stub server is started and reset before signing in, so each test sees the same
        // catalogue and nothing left by an earlier test.
        StubServerSupport.start();
        StubServerSupport.reset();
        // The session lives on the application object, so the sign-in done here is what the
        // activity finds when it launches.
        PanelClient panel = ((UltraApp) RuntimeEnvironment.getApplication()).session;
        // This listener ignores progress and kind events because these tests only need the loaded
        // data.
        CatalogListener none = new CatalogListener() {
            @Override public void onProgress(String message) {}
            @Override public void onKindLoaded(String kind) {}
        };
        panel.loadServers();
        panel.login("demo", "demo123", none, "");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup() returns before the restored session has opened home, so this waits for
        // currentScreen to become the string "home".
        waitFor(() -> "home".equals(a.currentScreen));
        return a;
    }

    static void waitFor(BooleanSupplier done) {
        // Each round advances the main looper's clock by 50 ms and sleeps 25 ms of real time so
        // other threads can post back. The 400-round bound is about 10 s real and 20 s of looper
        // time.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try { Thread.sleep(25); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        // The condition is read once more after the loop so that a timeout fails the test instead
        // of passing silently.
        assertTrue(done.getAsBoolean());
    }

    /**
     * Collects the text of each visible TextView depth-first, parents before children, so the
     * order follows the layout's child order.
     */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) out.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    /**
     * Returns the first TextView in depth-first order whose text equals the given text exactly, or
     * null when none matches. Unlike texts, it does not check visibility.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Clicks the clickable view that shows text, then idles. */
    static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull(text, view);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        // Idling runs what the click posted, such as a screen change, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View dialog() {
        // Reads the decor view of the most recently shown dialog, so it must be called after the
        // click that opens it.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    CatalogView screen() {
        CatalogView view = (CatalogView) a.currentScreen;
        // Catalogue content loads asynchronously, and waiting for loading to clear keeps
        // assertions off a half-filled grid.
        waitFor(() -> !view.loading);
        return view;
    }

    @Before public void setUp() throws Exception {
        a = start();
    }

    @Test public void browsesCategoriesLeavingHiddenAndBlockedOut() {
        // The hidden set is written before the screen opens so that the first load already applies
        // it.
        a.panel.prefs.edit().putStringSet("hidden_movie", Set.of("10")).apply();
        new ActivityAction(a, 2).run();
        CatalogView films = screen();
        assertEquals(List.of("Todos", "★ Favoritos", "Comédia", "Adultos"), texts(films.categoryList));
        assertEquals(List.of("Tio Bento", "Resgate no Porto"), texts(films.channelGrid));
        // The category is clicked directly, without idling, so the status text can be checked
        // while the load is still running.
        find(films.categoryList, "Adultos").performClick();
        assertEquals("Carregando Adultos...", films.statusText.getText().toString());
        waitFor(() -> !films.loading);
        // Once the load finishes, the grid is empty and the status shows the no-results text.
        assertEquals(List.of(), texts(films.channelGrid));
        assertEquals("Nenhum título encontrado", films.statusText.getText().toString());
    }

    @Test public void detailsPlayFilmAndSeriesEpisode() {
        new ActivityAction(a, 2).run();
        click(screen().channelGrid, "Fuga da Serra 4K");
        DetailsScreen details = (DetailsScreen) a.currentScreen;
        // Details fill in asynchronously, and a non-empty plot marks that the loaded metadata has
        // been bound.
        waitFor(() -> details.plotText.length() > 0);
        assertEquals("2019 • Ação • ★ 6.8", details.metaText.getText().toString());
        assertEquals("Dois irmãos atravessam a serra perseguidos.", details.plotText.getText().toString());
        click(a.root, "Assistir");
        assertEquals("202", a.nowPlaying.id);
        // Three back presses, one for each screen opened above, come before the next action is
        // run.
        a.onBackPressed();
        a.onBackPressed();
        a.onBackPressed();
        new ActivityAction(a, 3).run();
        click(screen().channelGrid, "Casa Azul");
        // Episodes arrive after the series screen opens, so the test waits for the season button.
        waitFor(() -> find(a.root, "Temporada 2") != null);
        assertNotNull(find(a.root, "2. A Tempestade"));
        click(a.root, "Temporada 2");
        // Choosing season 2 removes the earlier episode title. The episode then played has id
        // 3021, so the list now holds the other season's episodes.
        assertNull(find(a.root, "2. A Tempestade"));
        click(a.root, "1. Recomeço");
        assertEquals("episode", a.nowPlaying.kind);
        assertEquals("3021", a.nowPlaying.id);
    }

    @Test public void favouritesAreKeptPerSession() {
        new ActivityAction(a, 3).run();
        click(screen().channelGrid, "Turma do Quintal");
        // Adding flips the button label to the remove text, which the next line checks.
        click(a.root, "Adicionar à Minha Lista");
        assertNotNull(find(a.root, "Remover da Minha Lista"));
        a.onBackPressed();
        a.onBackPressed();
        new ActivityAction(a, 4).run();
        click(dialog(), "Séries");
        assertEquals(List.of("Turma do Quintal"), texts(screen().channelGrid));
        // Changing the session key and reopening the list yields nothing, so favourites are stored
        // per session key.
        a.panel.sessionKey = "other";
        CatalogView.openList(a, "Minha Lista");
        assertEquals(List.of(), texts(screen().channelGrid));
    }

    @Test public void kidsChoiceOpensChildrensCategories() {
        new ActivityAction(a, 1).run();
        click(a.root, "INFANTIL");
        click(dialog(), "Séries infantis");
        CatalogView series = screen();
        assertEquals(List.of("Animação"), texts(series.categoryList));
        assertEquals(List.of("Turma do Quintal"), texts(series.channelGrid));
    }

    @Test public void continueWatchingNewestFirstWithEpisodes() throws Exception {
        // Progress is saved for the film first and for the episode later, which makes the episode
        // the newer entry.
        CacheDatabase db = a.panel.database;
        ChannelItem film = a.panel.streamsByKind.get("movie").get(2);
        db.saveProgress(film, a.panel.sessionKey, 60000, 5400000);
        new ActivityAction(a, 3).run();
        click(screen().channelGrid, "Casa Azul");
        waitFor(() -> find(a.root, "1. Chegada") != null);
        click(a.root, "1. Chegada");
        // Passing a.nowPlaying records progress for the episode that the click just started.
        db.saveProgress(a.nowPlaying, a.panel.sessionKey, 60000, 2700000);
        a.onBackPressed();
        CatalogView.openList(a, "Continuar Assistindo");
        // The list is newest first, so the episode title comes before the film's.
        assertEquals(List.of("Chegada", "Tio Bento"), texts(screen().channelGrid));
        assertTrue(find(screen().categoryList, "Continuar Assistindo").isSelected());
        click(screen().categoryList, "Recomendações");
        // Only the first two titles are checked because the recommendation list can hold more.
        assertEquals(List.of("Casa Azul", "Turma do Quintal"), texts(screen().channelGrid).subList(0, 2));
    }

    @Test public void helpMenuOffersSupportAndDeviceId() {
        new ActivityAction(a, 13).run();
        // The help dialog shows the panel's device id after the "ID: " prefix.
        assertNotNull(find(dialog(), "ID: " + a.panel.getDeviceId()));
        click(dialog(), "Conta e suporte");
        assertNotNull(a.panelScreen);
    }
}
