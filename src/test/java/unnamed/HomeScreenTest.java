/*
 * Robolectric tests of the home screen that MainActivity opens after sign-in. They cover the
 * banner with its metadata and progress, the recommendation queue, the menu cards and shortcuts,
 * and D-pad focus. start can preload preference string sets before reusing CatalogViewTest.start,
 * then waits for the HomeActionRunnable in leaveAction to hold its screen; open also waits for
 * movies to finish loading. Native graphics mode lets the screen be drawn into a real bitmap, and
 * touch mode is turned off so focus moves as it does with a remote.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.CatalogViewTest.waitFor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;

import com.jalrivik.tv.MainActivity;
import com.jalrivik.tv.UltraApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** The home screen through the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenTest {
    MainActivity a;
    HomeScreen home;

    /** Signs in to the stub panel with string sets put in prefs, then starts the app. */
    static MainActivity start(String... prefs) throws Exception {
        // Arguments come in pairs: a preference key, then a comma-separated list stored as a
        // string set. For example, "hidden_movie", "10,11,12" stores the set {10, 11, 12}. An odd
        // count reads past the end of the array.
        for (int i = 0; i < prefs.length; i += 2) ((UltraApp) RuntimeEnvironment.getApplication()).session.prefs.edit().putStringSet(prefs[i], Set.of(prefs[i + 1].split(","))).apply();
        // Outside touch mode, requestFocus and focusSearch behave as they do with a D-pad, which
        // the focus test relies on.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        MainActivity a = CatalogViewTest.start();
        // Because | binds tighter than &&, this reads as "is a HomeActionRunnable && (items
        // non-empty | more than one pair)". With two or more preference pairs the wait does not
        // require items, since hiding enough titles can leave home empty.
        waitFor(() -> a.leaveAction instanceof HomeActionRunnable && !((HomeActionRunnable) a.leaveAction).screen.items.isEmpty() | prefs.length > 2);
        return a;
    }

    void open(String... prefs) throws Exception {
        a = start(prefs);
        // Both a and home are replaced on every call, so a test can call open twice for two
        // separate starts.
        home = ((HomeActionRunnable) a.leaveAction).screen;
        // The banner and rows depend on the movie load, so tests begin only after it finishes.
        waitFor(() -> !home.moviesLoading);
    }

    String title() {
        return home.titleText.getText().toString();
    }

    /**
     * Maps items to their ids in order so that assertions can compare whole lists.
     */
    List<String> ids(List<ChannelItem> items) {
        List<String> ids = new ArrayList<>();
        for (ChannelItem item : items) ids.add(item.id);
        return ids;
    }

    @Test public void showsBannerMenuShortcutsRowAndClock() throws Exception {
        a = start();
        // Progress for the first film is saved before showHome so that the rebuilt home reads it.
        a.panel.database.saveProgress(a.panel.streamsByKind.get("movie").get(0), a.panel.sessionKey, 1_800_000, 6_120_000);
        a.showHome();
        home = ((HomeActionRunnable) a.leaveAction).screen;
        // The banner details for item 201 load asynchronously, and its key in loadedKeys marks
        // that they have been bound.
        waitFor(() -> home.loadedKeys.contains("movie:201"));
        assertEquals("Resgate no Porto", title());
        assertEquals("2021  |  Ação  |  102 min  |  HD  |  ★ 7.2", home.metaText.getText().toString());
        // 6,120,000 − 1,800,000 ms leaves 4,320,000 ms, which is 72 minutes.
        assertEquals("72 min restantes", home.remainingText.getText().toString());
        // 1,800,000 / 6,120,000 is about 0.294, which gives 294 on a scale of 1000.
        assertEquals(294, home.progressBar.getProgress());
        assertEquals(5, home.heroRow.getChildCount());
        assertEquals(List.of("201", "202", "203", "204"), ids(home.rows.get(0).items));
        assertNotNull(home.rows.get(0).list.findViewWithTag("home-recent-3"));
        // Each of the seven menu cards has, as its content description, the label at the same
        // index in MediaTypes.labels.
        for (int i = 0; i < 7; i++) assertEquals(MediaTypes.labels[i], home.cards.get(i).getContentDescription());
        assertEquals("Conta e suporte", home.topNavItems.get(2).getContentDescription());
        assertEquals("Recomendações", home.shortcutButtons.get(4).getText().toString());
        assertTrue(a.clockView.getText().toString().matches("\\d\\d:\\d\\d"));
        // The root is drawn into a bitmap first because the menu button's region is checked only
        // after a draw, and the assertion expects it to be non-empty.
        Bitmap bitmap = Bitmap.createBitmap(a.root.getWidth(), a.root.getHeight(), Bitmap.Config.ARGB_8888);
        a.root.draw(new Canvas(bitmap));
        assertFalse(((MenuButtonView) home.cards.get(4)).region.isEmpty());
    }

    @Test public void nextRecommendationReplacesBannerUntilNoneIsLeft() throws Exception {
        open();
        // Moving right asks for the next recommendation, whose title and image replace the banner
        // once committed.
        a.onRight.run();
        waitFor(() -> home.committedRecommendation != null);
        assertNotEquals("201", home.committedRecommendation.item.id);
        assertEquals(home.committedRecommendation.item.title, title());
        assertSame(home.committedRecommendation.drawable, home.bannerImage.getDrawable());
        // A second start hides the three films, so the banner shows a series. Moving right then
        // finds no further recommendation and shows a toast.
        open("hidden_movie", "10,11,12");
        assertEquals("Casa Azul", title());
        a.onRight.run();
        waitFor(() -> "Nenhuma outra recomendação disponível no momento.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test public void actionsOpenTheirScreens() throws Exception {
        open();
        home.watchButton.performClick();
        assertEquals("201", a.nowPlaying.id);
        a.onBackPressed();
        home.infoButton.performClick();
        assertTrue(a.currentScreen instanceof DetailsScreen);
        a.onBackPressed();
        home.cards.get(0).performClick();
        // The first card opens the activity's own live screen instance.
        assertSame(a.liveScreen, a.currentScreen);
        a.onBackPressed();
        home.cards.get(2).performClick();
        assertEquals("series", ((CatalogView) a.currentScreen).kind);
        a.onBackPressed();
        home.cards.get(4).performClick();
        // Some screens are plain strings in currentScreen rather than views, so equality is
        // checked against the string.
        assertEquals("sports", a.currentScreen);
        a.onBackPressed();
        home.cards.get(5).performClick();
        assertNotNull(CatalogViewTest.find(CatalogViewTest.dialog(), "Favoritos"));
        // The favourites choice is a dialog, so it is dismissed here instead of with back.
        ShadowDialog.getLatestDialog().dismiss();
        home.cards.get(6).performClick();
        assertNotNull(a.panelScreen);
        a.onBackPressed();
        home.shortcutButtons.get(1).performClick();
        assertEquals("Continuar Assistindo", ((CatalogView) a.currentScreen).selectedCategoryId);
        a.onBackPressed();
        home.topNavItems.get(0).performClick();
        assertNotNull(a.searchScreen);
        a.onBackPressed();
        home.topNavItems.get(1).performClick();
        assertEquals("settings", a.currentScreen);
    }

    @Test public void dpadMovesBetweenMenuRowAndHeader() throws Exception {
        open();
        View list = home.rows.get(0).list;
        // Focus moving down from the last menu card lands on the first row's list.
        assertSame(list, home.cards.get(6).focusSearch(View.FOCUS_DOWN));
        list.requestFocus();
        // Focusing the list passes focus to its first card, tagged home-recent-0, and the featured
        // item stays 201.
        View card = list.findViewWithTag("home-recent-0");
        assertTrue(card.isFocused());
        assertEquals("201", home.featuredItem.id);
        // Only the key-down event is sent, and it moves focus from the row back to the last menu
        // card.
        card.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(home.cards.get(6).isFocused());
        assertSame(home.watchButton, home.cards.get(6).focusSearch(View.FOCUS_RIGHT));
        // After a scroll, focusing a shortcut button brings the scroll position back to 0.
        home.scrollView.setScrollY(150);
        home.shortcutButtons.get(0).requestFocus();
        assertEquals(0, home.scrollView.getScrollY());
    }

    @Test public void emptyCatalogueDisablesTheActions() throws Exception {
        // Hiding every film and series leaves no content, so the banner falls back to its default
        // title.
        open("hidden_movie", "10,11,12", "hidden_series", "20,21");
        waitFor(() -> title().equals("Seu entretenimento\nem um só lugar"));
        // The watch button must be neither enabled nor focusable, so focus moving right from the
        // last menu card skips it and reaches the row list.
        assertFalse(home.watchButton.isEnabled() || home.watchButton.isFocusable());
        assertSame(home.rows.get(0).list, home.cards.get(6).focusSearch(View.FOCUS_RIGHT));
    }

    @Test public void featuredTitleIsKeptAcrossContentRefresh() throws Exception {
        open();
        // Picking the third hero entry makes its title the featured one.
        home.heroRow.getChildAt(2).performClick();
        assertEquals("Tio Bento", title());
        a.panel.prefs.edit().putStringSet("hidden_movie", Set.of("10")).apply();
        // returnAction reloads content with one more film hidden. The list shrinks to four, the
        // featured title stays, and selectedIndex becomes 0.
        a.returnAction.run();
        waitFor(() -> home.items.size() == 4);
        assertEquals(0, home.selectedIndex);
        assertEquals("Tio Bento", title());
    }

    @Test public void hiddenBlockedAndRepeatedTitlesLeftOutOfRecommendations() throws Exception {
        open();
        // Setting a PIN hash limits which titles the rebuilt queue holds, here three films.
        a.panel.prefs.edit().putString("pin_hash", PanelClient.sha256Hex("1234")).apply();
        HomeScreen.buildRecommendationQueue(home, a.panel.streamsByKind.get("movie"), home.refreshGen);
        waitFor(() -> home.recommendationQueue.size() == 3);
        assertEquals(List.of("201", "202", "203"), ids(home.recommendationQueue));
        // Hiding one more title rebuilds the queue with two entries.
        a.panel.prefs.edit().putStringSet("hidden_movie", Set.of("10")).apply();
        HomeScreen.buildRecommendationQueue(home, a.panel.streamsByKind.get("movie"), home.refreshGen);
        waitFor(() -> home.recommendationQueue.size() == 2);
        assertEquals(List.of("203", "204"), ids(home.recommendationQueue));
    }

    @Test public void qualityAndProgressFigures() throws Exception {
        open();
        ChannelItem film = a.panel.streamsByKind.get("movie").get(1);
        // The probe's video height of 1440 is labelled FHD.
        home.bindBanner(film, new JSONObject("{\"video\":{\"height\":1440}}"));
        assertEquals("2019  |  FHD", home.metaText.getText().toString());
        // With no probe data the quality label comes from the item itself, here 4K.
        home.bindBanner(film, new JSONObject());
        assertEquals("2019  |  4K", home.metaText.getText().toString());
        // Run time is taken from episode_run_time, and the rating 6.14 is shown to one decimal as
        // 6.1.
        home.bindBanner(a.panel.streamsByKind.get("movie").get(2), new JSONObject("{\"episode_run_time\":\"95\",\"rating\":\"6.14\"}"));
        assertEquals("2023  |  95 min  |  HD  |  ★ 6.1", home.metaText.getText().toString());
        ChannelItem series = a.panel.streamsByKind.get("series").get(0);
        // A series with saved progress gets neither a visible progress bar nor remaining text on
        // the banner.
        a.panel.database.saveProgress(series, a.panel.sessionKey, 600_000, 2_700_000);
        home.bindBanner(series, new JSONObject());
        assertEquals(View.INVISIBLE, home.progressBar.getVisibility());
        assertEquals("", home.remainingText.getText().toString());
    }
}
