/*
 * Drives the live TV screen end to end inside a Robolectric-started main activity. Each test opens
 * the screen through open(), waits for its loading flag to clear, then acts on its views and
 * asserts on text, focus, toasts and dialogs. The helpers start, waitFor, texts, find, click and
 * dialog are shared through the static import from CatalogViewTest. Preferences, favourites and
 * the lock flag are changed on the activity in the middle of a test, so the order of steps inside
 * each test matters.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.CatalogViewTest.*;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrivik.tv.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The live TV screen through the app's start, against the stub panel. */
@RunWith(RobolectricTestRunner.class)
public class LiveTvScreenTest {
    /**
     * Created again by setUp before every test, so no test sees another test's screen or lock
     * flag.
     */
    MainActivity a;

    @Before public void setUp() throws Exception {
        a = start();
    }

    LiveTvScreen open() {
        // Runs the activity action with argument 1; the test relies on it leaving the live screen
        // in a.liveScreen.
        new ActivityAction(a, 1).run();
        LiveTvScreen live = a.liveScreen;
        // The screen loads its data after it opens, so callers only get it once loading is false.
        // live is a local, so the lambda keeps checking this same instance.
        waitFor(() -> !live.loading);
        return live;
    }

    static View row(LiveTvScreen live, int position) {
        // Rows are looked up through the layout manager, which gives null for a position that is
        // not laid out.
        return live.channelGrid.getLayoutManager().findViewByPosition(position);
    }

    void key(int code) {
        // Only a key-down event is sent, through the activity's own dispatch, so focus moves as
        // the activity routes a D-pad press.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    @Test public void listsCategoriesLessHiddenAndSwitches() {
        // The hidden set is written before open(), so the first load already sees category id 2 as
        // hidden.
        a.panel.prefs.edit().putStringSet("hidden_live", Set.of("2")).apply();
        LiveTvScreen live = open();
        // The fixed entries (all channels, favourites, history) come before the panel's
        // categories, and the hidden category is missing from the list.
        assertEquals(List.of("Todos os canais", "★ Favoritos", "Histórico", "Notícias", "Adultos +18"), texts(live.categoryList));
        assertEquals(List.of("Canal Notícias, 24h", "Jornal Brasil HD"), texts(live.channelGrid));
        // The click starts a new load, so the status text shows the loading message at once,
        // before the wait below.
        find(live.categoryList, "Histórico").performClick();
        assertEquals("Carregando Histórico...", live.statusText.getText().toString());
        waitFor(() -> !live.loading);
        assertEquals("Histórico", live.categoryTitle.getText().toString());
        // Nothing has been watched in a fresh test, so the history grid is empty and the status
        // text switches to the empty-result message.
        assertEquals(List.of(), texts(live.channelGrid));
        assertEquals("Nenhum canal encontrado", live.statusText.getText().toString());
    }

    @Test public void focusedChannelShowsItsGuideCachedPerChannel() {
        LiveTvScreen live = open();
        // Focusing a row fills the guide panel at once: the title is set and the schedule holds a
        // single placeholder row until the fetch returns.
        row(live, 0).requestFocus();
        assertEquals("Canal Notícias, 24h", live.epgTitle.getText().toString());
        assertEquals(List.of("Carregando programação…"), texts(live.scheduleList));
        // The cache is keyed by the channel's stream id; "101" belongs to the first row, and its
        // guide gives 30 rows.
        waitFor(() -> live.scheduleCache.containsKey("101"));
        assertEquals(30, live.scheduleList.getChildCount());
        // Row 3's guide fetch yields nothing, so its schedule ends on the unavailable message
        // instead of rows.
        row(live, 3).requestFocus();
        waitFor(() -> texts(live.scheduleList).equals(List.of("Programação indisponível")));
        // Back on row 0 the count is checked without waiting. This passes only because the
        // schedule is served from scheduleCache rather than fetched again.
        row(live, 0).requestFocus();
        assertEquals(30, live.scheduleList.getChildCount());
    }

    @Test public void guideMarksCurrentProgrammeWithProgressAndLeavesPastOut() throws Exception {
        LiveTvScreen live = open();
        // Times are Unix seconds, the same unit as the start_timestamp and stop_timestamp fields.
        long now = System.currentTimeMillis() / 1000L;
        String[] titles = {"Antes", "Longo", "Agora", "Tarde"};
        long[] starts = {now - 7200, now - 3600, now - 600, now + 600};
        JSONArray schedule = new JSONArray();
        // Each entry lasts 1200 s except Longo, which lasts 7200 s. So Antes runs from now-7200 to
        // now-6000 and is over, Longo from now-3600 to now+3600, Agora from now-600 to now+600,
        // and Tarde starts at now+600.
        for (int i = 0; i < 4; i++) schedule.put(new JSONObject().put("title", titles[i]).put("start_timestamp", starts[i]).put("stop_timestamp", starts[i] + (i == 1 ? 7200 : 1200)));
        // The schedule is fed straight to updateSchedule for the first shown channel, skipping the
        // network fetch.
        live.updateSchedule(live.shown.get(0), schedule);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < live.scheduleList.getChildCount(); i++) {
            // Each schedule row's second child is a column: its first child is the title, and its
            // optional second child is the progress bar.
            ViewGroup column = (ViewGroup) ((ViewGroup) live.scheduleList.getChildAt(i)).getChildAt(1);
            String title = ((TextView) column.getChildAt(0)).getText().toString();
            shown.add(title);
            // Agora is 600 of its 1200 s in, so its bar reads 500, half of a 1000 range. Longo
            // also spans now, yet only Agora may carry a bar.
            if (column.getChildCount() > 1) assertEquals("Agora 500", title + " " + ((ProgressBar) column.getChildAt(1)).getProgress());
            else assertNotEquals("Agora", title);
        }
        // Antes has already ended and is left out; the other entries keep their order.
        assertEquals(List.of("Longo", "Agora", "Tarde"), shown);
    }

    @Test public void searchFieldAndDialogFilterChannels() {
        LiveTvScreen live = open();
        // Typing into the inline field filters the grid on its own, and "jornal" matches "Jornal
        // Brasil HD" regardless of case.
        live.queryInput.setText("jornal");
        waitFor(() -> texts(live.channelGrid).equals(List.of("Jornal Brasil HD")));
        live.searchButton.performClick();
        // The dialog's input is prefilled with the current inline query.
        EditText input = dialog().findViewWithTag("live-search-input");
        assertEquals("jornal", input.getText().toString());
        input.setText("noticias");
        // "noticias" finds "Canal Notícias, 24h", so matching ignores accents as well as case.
        click(dialog(), "Buscar");
        waitFor(() -> texts(live.channelGrid).equals(List.of("Canal Notícias, 24h")));
        live.searchButton.performClick();
        // Clearing empties the query, so every loaded item is shown again.
        click(dialog(), "Limpar");
        waitFor(() -> live.shown.size() == live.items.size());
        live.searchButton.performClick();
        ((EditText) dialog().findViewWithTag("live-search-input")).setText("x");
        // Cancel closes the dialog and discards "x"; the query stays empty from the clear above.
        click(dialog(), "Cancelar");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", live.queryInput.getText().toString());
    }

    @Test public void favouriteToggleAndPinLockedFavourites() {
        LiveTvScreen live = open();
        row(live, 1).requestFocus();
        // With a row focused, watchButton toggles that channel in favourites; the first press adds
        // it.
        live.watchButton.performClick();
        assertEquals("Adicionado à Minha Lista", ShadowToast.getTextOfLatestToast());
        // While locked, opening favourites first asks for a PIN.
        a.locked = true;
        live.favoritesButton.performClick();
        EditText pin = dialog().findViewWithTag("pin-input");
        // A wrong PIN only shows a toast and leaves the dialog open, so the same input is reused
        // for the second try.
        pin.setText("1111");
        click(dialog(), "Confirmar");
        assertEquals("PIN incorreto.", ShadowToast.getTextOfLatestToast());
        // 0000 matches the pin_hash that sign-in saves, as PanelClientTest checks.
        pin.setText("0000");
        click(dialog(), "Confirmar");
        waitFor(() -> !live.loading);
        // Only the channel added above is a favourite.
        assertEquals(List.of("Jornal Brasil HD"), texts(live.channelGrid));
        // A second press removes it, and the favourites view reloads to an empty grid.
        live.watchButton.performClick();
        waitFor(() -> !live.loading && live.shown.isEmpty());
    }

    @Test public void channelPlaysInPreviewAndAudioListsTracks() {
        LiveTvScreen live = open();
        row(live, 2).requestFocus();
        // The guide button plays the focused channel, row 2 with stream 103, in the preview.
        live.guideButton.performClick();
        assertEquals("103", a.nowPlaying.id);
        // Once something plays, the audio button is enabled and opens a track dialog.
        assertTrue(live.audioButton.isEnabled());
        live.audioButton.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Clicking a row switches the preview straight to that channel.
        row(live, 0).performClick();
        assertEquals("101", a.nowPlaying.id);
    }

    @Test public void dpadTabsAndLeavingAndComingBack() {
        LiveTvScreen live = open();
        // From the first category, down moves to the next one, right jumps to the first channel
        // row, and a second right reaches the watch button.
        live.categoryList.getLayoutManager().findViewByPosition(0).requestFocus();
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(live.categoryList.getLayoutManager().findViewByPosition(1).hasFocus());
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(row(live, 0).hasFocus());
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(live.watchButton.hasFocus());
        row(live, 0).requestFocus();
        // Up from the top row goes to the search field, and down comes back to the same row.
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(live.queryInput.hasFocus());
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(row(live, 0).hasFocus());
        // Leaving for the films tab hides the live screen and clears a.liveScreen. Back restores
        // the very same instance, so its state is not rebuilt.
        click(a.root, "FILMES");
        assertTrue(a.currentScreen instanceof CatalogView);
        assertFalse(live.visible);
        assertNull(a.liveScreen);
        a.onBackPressed();
        assertSame(live, a.liveScreen);
        assertTrue(live.visible);
        click(a.root, "INÍCIO");
        // The home screen is recorded as the string "home" rather than as a view.
        assertEquals("home", a.currentScreen);
    }
}
