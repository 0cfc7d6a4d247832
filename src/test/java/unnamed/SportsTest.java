/*
 * Exercises the sports screen opened from home's lumi-nav-4 against the stub server's sports data.
 * It covers filters and league choice over the loaded games, reloads counted by loadGeneration,
 * the channel dialog for a game, header navigation and the static matcher SportsChannelMatch. open
 * signs in through SettingsTest, takes the screen from the activity's backAction and waits until
 * games are loaded. shown joins the home team of each visible game in order, so a whole filter
 * result is compared as one string.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.SettingsTest.click;
import static unnamed.SettingsTest.tap;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.jalrivik.tv.sports.SportsChannelMatch;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The sports area from the home menu's football card, against the stub server's sports.php. */
@RunWith(RobolectricTestRunner.class)
public class SportsTest {
    static SportsScreen open() throws Exception {
        SettingsTest.signedIn();
        tap("lumi-nav-4");
        SportsScreen screen = ((SportsAction) SettingsTest.a.backAction).screen;
        SettingsTest.await(() -> !screen.games.isEmpty());
        return screen;
    }

    static String shown(SportsScreen screen) {
        StringBuilder games = new StringBuilder();
        for (Game game : screen.visible) games.append(game.homeTeam).append(';');
        return games.toString();
    }

    static String text(android.widget.TextView view) {
        return view.getText().toString();
    }

    /**
     * The default view lists the two live games with the featured one first. The upcoming and
     * finished filters change the list and the section title. Choosing leagues shows five games
     * and three league names; its second entry narrows the list to one game and upper-cases the
     * title.
     */
    @Test public void gamesFollowTheFiltersAndLeaguesAndReloadOnRequestAndEveryTwoMinutes() throws Exception {
        SportsScreen screen = open();
        assertEquals("Flamengo;River Plate;", shown(screen));
        assertEquals("Flamengo x Palmeiras", text(screen.featuredView.teamsText));
        assertEquals("AO VIVO  1 x 0", text(screen.featuredView.stateText));
        assertEquals(View.VISIBLE, screen.featuredView.getVisibility());
        tap("sports-filter-upcoming");
        assertEquals("Corinthians;Arsenal;", shown(screen));
        assertEquals("PRÓXIMOS", text(screen.sectionTitle));
        tap("sports-filter-finished");
        assertEquals("Encerrado  2 x 1", text(((GameCardView) screen.gamesList.getLayoutManager().findViewByPosition(0)).stateText));
        tap("sports-filter-leagues");
        assertEquals(5, screen.visible.size());
        assertEquals(List.of("Brasileirão Série A", "Copa Libertadores", "Premier League"), screen.leagues);
        screen.leaguesList.getLayoutManager().findViewByPosition(1).performClick();
        assertEquals("River Plate;", shown(screen));
        assertEquals("COPA LIBERTADORES", text(screen.sectionTitle));

        // The refresh button adds one generation, and loadTask.get() waits for its background
        // work. Two idle minutes add another. After back, four more minutes add only one.
        int generation = screen.loadGeneration;
        tap("sports-refresh");
        screen.loadTask.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(generation + 2, screen.loadGeneration);
        screen.activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        assertEquals(generation + 3, screen.loadGeneration);
    }

    /**
     * An IndexedTask carrying the previous generation is discarded, so games stays the same list
     * object. A current-generation load with an empty list shows the no-games message.
     */
    @Test public void aStaleLoadIsIgnored() throws Exception {
        SportsScreen screen = open();
        List<Game> games = screen.games;
        new IndexedTask(screen.loadGeneration - 1, 6, screen).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(games, screen.games);
        screen.loaded(screen.loadGeneration, new ArrayList<>(), null);
        assertEquals("Nenhum jogo encontrado.", text(screen.statusText));
    }

    /**
     * The second upcoming game has no channels, so the dialog shows a message. Cancel closes it,
     * clears dialogOpen and gives focus back to the card. The featured game's Premiere option
     * finds no match, while SporTV 02 plays the channel named SporTV 2.
     */
    @Test public void choosingAGameOffersItsChannelsAndPlaysTheMatchingOne() throws Exception {
        SportsScreen screen = open();
        tap("sports-filter-upcoming");
        View arsenal = screen.gamesList.getLayoutManager().findViewByPosition(1);
        arsenal.requestFocus();
        arsenal.performClick();
        assertEquals("Nenhum canal informado para este jogo.", text(screen.dialogMessage));
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.getWindow().getDecorView(), "Cancelar");
        assertFalse(dialog.isShowing() || screen.dialogOpen);
        assertTrue(arsenal.isFocused());

        screen.featuredView.performClick();
        screen.channelOptions.findViewWithTag("Premiere").performClick();
        assertEquals("Canal não encontrado na sua lista.", text(screen.dialogMessage));
        screen.channelOptions.findViewWithTag("SporTV 02").performClick();
        assertEquals("SporTV 2", screen.activity.nowPlaying.name);
    }

    /**
     * The header shows the live count over two lines. Configurações sets currentScreen to
     * "settings", Perfil reloads the games and Home brings the banner back.
     */
    @Test public void theHeaderShowsTheLiveCountAndItsNavItemsOpenTheirScreens() throws Exception {
        SportsScreen screen = open();
        assertEquals("2 jogos\nao vivo", text(screen.infoText));
        click(screen.activity.root, "Configurações");
        assertEquals("settings", screen.activity.currentScreen);
        screen.activity.onBackPressed();
        int generation = screen.loadGeneration;
        click(screen.activity.root, "Perfil");
        assertEquals(generation + 1, screen.loadGeneration);
        click(screen.activity.root, "Home");
        SettingsTest.await(() -> screen.activity.root.findViewWithTag("home-banner") != null);
    }

    /**
     * Each case runs append twice on the same list and still expects each id once, so a channel
     * already present is not added again. The name picks one channel: Canal ESPN gives ESPN 1 (0),
     * ESPN 02 gives ESPN 2 (1), DAZN gives DAZN 2 (2), Band gives Band SP (4), Globo gives Rede
     * Globo (6) and Premiere gives none.
     */
    @Test public void channelMatchingRules() throws Exception {
        assertEquals("sportv2", SportsChannelMatch.key("BR SporTV 02"));
        String[] names = {"ESPN 1", "ESPN 2", "DAZN 2", "DAZN Extra", "Band SP", "Band News", "Rede Globo", "Globo News", "Globoplay"};
        List<ChannelItem> source = new ArrayList<>();
        for (int i = 0; i < names.length; i++) source.add(new ChannelItem("live", new JSONObject().put("stream_id", i).put("name", names[i])));
        String[][] cases = {{"Canal ESPN", "0"}, {"ESPN 02", "1"}, {"DAZN", "2"}, {"Band", "4"}, {"Globo", "6"}, {"Premiere", ""}};
        for (String[] expected : cases) {
            ArrayList<ChannelItem> matches = new ArrayList<>();
            SportsChannelMatch.append(matches, source, expected[0]);
            SportsChannelMatch.append(matches, source, expected[0]);
            StringBuilder ids = new StringBuilder();
            for (ChannelItem item : matches) ids.append(item.id);
            assertEquals(expected[0], expected[1], ids.toString());
        }
    }
}
