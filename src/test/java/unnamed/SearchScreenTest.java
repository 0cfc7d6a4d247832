/*
 * Drives the search screen, opened from the first top-nav item of home, through its key grid,
 * results, count label, recent-query row and voice button. search() sets the query and idles 200
 * ms, so any search delayed by up to that long has run before results are read from s.results.
 * setUp rebuilds a and s for each test, and open() can be called again after leaving to reach the
 * screen anew.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.jalrivik.tv.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The search screen, from home's "Buscar". */
@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest {
    MainActivity a;
    SearchScreen s;

    /**
     * HomeScreenTest.start supplies a signed-in activity already showing home.
     */
    @Before public void setUp() throws Exception {
        a = HomeScreenTest.start();
        open();
    }

    /**
     * Reaches home through leaveAction's screen field, so the cast fails if leaveAction holds
     * another kind of action.
     */
    void open() {
        ((HomeActionRunnable) a.leaveAction).screen.topNavItems.get(0).performClick();
        s = a.searchScreen;
    }

    void search(String query) {
        s.queryField.setText(query);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    void press(String tag) {
        s.keyboard.findViewWithTag(tag).performClick();
    }

    String count() {
        return s.countLabel.getText().toString();
    }

    List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (ChannelItem item : s.results) titles.add(item.title);
        return titles;
    }

    /**
     * The key grid takes focus and the field suppresses the soft keyboard. Keys t, i, o, space, b,
     * x then delete give "tio b", which after 200 ms matches one title; the × button clears both
     * query and results.
     */
    @Test public void keyGridTypesIntoQueryWithSoftKeyboardHidden() {
        assertTrue(s.keyboard.findViewWithTag("key-a").isFocused());
        assertFalse(s.queryField.getShowSoftInputOnFocus());
        for (String key : new String[]{"key-t", "key-i", "key-o", "key-space", "key-b", "key-x", "key-delete"}) press(key);
        assertEquals("tio b", s.queryField.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(List.of("Tio Bento"), titles());
        CatalogViewTest.click(a.root, "×");
        assertEquals("", s.queryField.getText().toString());
        assertEquals(List.of(), titles());
    }

    /**
     * Upper-case, unaccented NOTICIAS still finds the accented channel. The query "a" yields seven
     * titles, one of them twice. Tapping the count label stores search_channels as false and
     * leaves five. A channel result starts playback, while the "casa" result opens the details
     * screen.
     */
    @Test public void resultsMatchWithoutAccentsAndCaseAndOpen() {
        search("NOTICIAS");
        assertEquals(List.of("Canal Notícias, 24h"), titles());
        assertEquals("1 resultado", count());
        s.resultsList.findViewWithTag("search-result-0").performClick();
        assertEquals("101", a.nowPlaying.id);
        a.onBackPressed();
        search("a");
        assertEquals(List.of("Canal Notícias, 24h", "Jornal Brasil HD", "Resgate no Porto", "Fuga da Serra 4K", "Resgate no Porto", "Casa Azul", "Turma do Quintal"), titles());
        assertEquals("7 resultados", count());
        s.countLabel.performClick();
        assertEquals("5 resultados (sem canais)", count());
        assertFalse(a.panel.prefs.getBoolean("search_channels", true));
        search("casa");
        s.resultsList.findViewWithTag("search-result-0").performClick();
        assertEquals("301", ((DetailsScreen) a.currentScreen).item.id);
    }

    /**
     * A blank query submitted with the IME search action adds nothing. Only submitted queries are
     * kept, newest first. Searching "Turma" then tapping header-search stores it, and "CASA"
     * replaces the earlier "casa". Clicking recent 1 runs "Turma" and moves it to the front.
     */
    @Test public void finishedSearchesAreKeptAndChosenAgain() {
        search("  ");
        s.queryField.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("", count());
        assertEquals(List.of(), s.recentQueries);
        search("casa");
        s.queryField.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        search("Turma");
        a.root.findViewWithTag("header-search").performClick();
        search("CASA");
        s.queryField.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("[\"CASA\",\"Turma\"]", a.panel.prefs.getString("vod_search_recents", ""));
        s.recentsRow.findViewWithTag("search-recent-1").performClick();
        assertEquals("Turma", s.queryField.getText().toString());
        assertEquals(List.of("Turma do Quintal"), titles());
        assertEquals(List.of("Turma", "CASA"), s.recentQueries);
        a.onBackPressed();
        // Malformed JSON in the stored recents must give an empty list and no chips on reopening
        // rather than an error.
        a.panel.prefs.edit().putString("vod_search_recents", "[\"casa\", {oops").apply();
        open();
        assertEquals(List.of(), s.recentQueries);
        assertEquals(0, s.recentsRow.getChildCount());
    }

    /**
     * With nothing resolving ACTION_RECOGNIZE_SPEECH, the button only shows a toast. Once a
     * resolver is registered, it starts the recogniser for a result, and the returned phrase is
     * searched and kept as a recent query.
     */
    @Test public void voiceSearchWhereTheDeviceOffersIt() {
        voice();
        assertEquals("Busca por voz indisponível neste aparelho.", ShadowToast.getTextOfLatestToast());
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.name = info.activityInfo.packageName = info.activityInfo.applicationInfo.packageName = "voice";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), info);
        voice();
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of("tio bento"))));
        assertEquals(List.of("Tio Bento"), titles());
        assertEquals(List.of("tio bento"), s.recentQueries);
    }

    /**
     * The voice button is taken as the fourth child of the query field's parent, so reordering
     * that row breaks this helper.
     */
    void voice() {
        ((ViewGroup) s.queryField.getParent()).getChildAt(3).performClick();
    }

    /**
     * Opening a result clears searchScreen. Back restores the very same instance with its query,
     * recents row and results intact.
     */
    @Test public void leavingAndComingBackKeepTheScreen() {
        search("tio");
        s.resultsList.findViewWithTag("search-result-0").performClick();
        assertNull(a.searchScreen);
        a.onBackPressed();
        assertSame(s, a.searchScreen);
        assertEquals(List.of("tio"), s.recentQueries);
        assertNotNull(s.recentsRow.findViewWithTag("search-recent-0"));
        assertEquals(List.of("Tio Bento"), titles());
    }
}
