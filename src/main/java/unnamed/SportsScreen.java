/*
 * Holds the sports screen's data and views and runs its load-and-display cycle. load cancels any
 * earlier task and submits a new one on the shared executor, tagged with a fresh generation.
 * loaded, on the main thread, keeps only the newest result, rebuilds the league list and calls
 * show. show filters games into visible and refreshes the featured card, filter buttons, titles
 * and adapters. The view fields must be set before load or show runs.
 */
package unnamed;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrivik.tv.MainActivity;
import com.jalrivik.tv.sports.SportsChannelMatch;
import com.jrplay.lumiaplay.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;

/**
 * The sports area's state (ClickHandler case 2 builds its views): the games from the API's
 * sports.php, filtered by status or league, and the "where to watch" dialog (ClickHandler case 9).
 * A load carries loadGeneration; a result from an older load is dropped.
 */
public final class SportsScreen {
    public final MainActivity activity;
    public final UiFactory dimens;
    public final SharedState services;
    /**
     * show finds the section title by this value's index among "live", "upcoming", "finished" and
     * "leagues", so filter must be one of them.
     */
    public String filter = "live";
    /**
     * A null league lets every league through; otherwise only games of that league pass.
     */
    public String league;
    public final ArrayList<View> filterButtons = new ArrayList<>();
    public GameCardView featuredView;
    public RecyclerView gamesList;
    public RecyclerView leaguesList;
    public GamesAdapter gamesAdapter;
    public LeaguesAdapter leaguesAdapter;
    public AppTextView infoText;
    public TextView sectionTitle;
    public TextView statusText;
    public Button refreshButton;
    public View previousFocus;
    public boolean dialogOpen;
    public LinearLayout channelOptions;
    public TextView dialogMessage;
    public Dialog channelDialog;
    public int loadGeneration;
    public Future<?> loadTask;
    public final Runnable autoRefresh = new SportsAction(this, 2);
    public List<Game> games = new ArrayList<>();
    public final List<Game> visible = new ArrayList<>();
    public final List<String> leagues = new ArrayList<>();

    public SportsScreen(MainActivity activity) {
        this.activity = activity;
        dimens = new UiFactory(activity);
        services = MainActivity.sharedState;
    }

    public final void load() {
        if (loadTask != null) loadTask.cancel(true);
        statusText.setText("Carregando jogos...");
        // The pre-increment gives the task the new generation, so a result from the cancelled task
        // no longer matches in loaded.
        loadTask = services.executor.submit(new IndexedTask(++loadGeneration, 6, this));
    }

    /** Runs on the main thread with a load's result, or its error when games is null. */
    public final void loaded(int generation, List<Game> games, String error) {
        if (generation != loadGeneration) return;
        if (games == null) {
            statusText.setText(error);
            return;
        }
        this.games = games;
        leagues.clear();
        for (Game game : games) if (!leagues.contains(game.league)) leagues.add(game.league);
        show();
    }

    public final void show() {
        visible.clear();
        Game featured = null;
        for (Game game : games) {
            // The "leagues" filter admits every status, so in that case only the league choice
            // narrows the list.
            if ((filter.equals("leagues") || game.status.equals(filter)) && (league == null || league.equals(game.league))) visible.add(game);
            if (featured == null && game.status.equals("live")) featured = game;
        }
        // With no live game the first game is featured; with no games featured stays null and the
        // card is hidden.
        if (featured == null && !games.isEmpty()) featured = games.get(0);
        featuredView.bind(featured);
        featuredView.setVisibility(featured == null ? View.INVISIBLE : View.VISIBLE);
        // A button is selected when its tag is "sports-filter-" plus the current filter, for
        // example the tag "sports-filter-live" when filter is "live".
        for (View button : filterButtons) button.setSelected(("sports-filter-" + filter).equals(button.getTag()));
        String[] keys = {"live", "upcoming", "finished", "leagues"};
        String[] titles = {"AO VIVO", "PRÓXIMOS", "ENCERRADOS", "CAMPEONATOS"};
        // A chosen league's name in upper case takes the place of the filter's title.
        sectionTitle.setText(league != null ? league.toUpperCase() : titles[Arrays.asList(keys).indexOf(filter)]);
        // One game gives "1 jogo", three give "3 jogos", and none gives the empty message.
        statusText.setText(visible.isEmpty() ? "Nenhum jogo encontrado." : visible.size() + (visible.size() == 1 ? " jogo" : " jogos"));
        gamesAdapter.notifyDataSetChanged();
        leaguesAdapter.notifyDataSetChanged();
        updateInfo();
    }

    public final void updateInfo() {
        int live = 0;
        for (Game game : games) if (game.status.equals("live")) live++;
        infoText.setText(live + (live == 1 ? " jogo\nao vivo" : " jogos\nao vivo"));
    }

    /** Stops the auto refresh and drops any load still running. */
    public final void stop() {
        activity.handler.removeCallbacks(autoRefresh);
        // Bumping the generation makes a result that arrives after stop fail the check in loaded,
        // even if cancel does not interrupt the task.
        loadGeneration++;
        if (loadTask != null) loadTask.cancel(true);
    }

    public final void loadLogo(String url, ImageView view) {
        // Logos are requested at 54 by 34 dp, cropped to fill, and show the launcher image until
        // loaded.
        com.bumptech.glide.GlideApp.with(activity).load(url).override(dimens.dp(54f), dimens.dp(34f)).centerCrop().placeholder(R.drawable.lumi_launcher).into(view);
    }

    /** The live channels whose names match a channel named by the sports API. */
    public final List<ChannelItem> findStreams(String name) {
        ArrayList<ChannelItem> matches = new ArrayList<>();
        // Without a "live" entry in streamsByKind, an empty list is passed in place of the live
        // streams.
        SportsChannelMatch.append(matches, activity.panel.streamsByKind.getOrDefault("live", Collections.emptyList()), name);
        return matches;
    }

    public final Dialog createDialog(View layout, int width) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout, new ViewGroup.LayoutParams(width, WRAP_CONTENT));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return dialog;
    }
}
