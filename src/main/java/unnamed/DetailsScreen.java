package unnamed;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalrivik.tv.MainActivity;
import com.jrplay.lumiaplay.R;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The details of a film or series (panel.loadVodInfo: plot, year, genre, rating) with "Assistir"
 * for a film, the Minha Lista toggle, and a series' seasons and episodes. Any other item (a
 * channel, an episode) is played at once.
 */
public final class DetailsScreen {
    public final MainActivity activity;
    public final UiFactory ui;
    public ChannelItem item;
    public JSONObject episodes;
    public TextView metaText;
    public TextView plotText;
    public Button listButton;
    public LinearLayout seasonRow;
    public LinearLayout episodeList;

    public DetailsScreen(MainActivity activity) {
        this.activity = activity;
        ui = new UiFactory(activity);
    }

    public final void onItemSelected(ChannelItem item) {
        if (!item.kind.equals("movie") && !item.kind.equals("series")) {
            activity.play(item, true);
            return;
        }
        this.item = item;
        activity.openScreen("details", true);
        activity.currentScreen = this;
        LinearLayout body = activity.horizontalLayout();
        body.setGravity(Gravity.TOP);
        body.setPadding(ui.dp(48), ui.dp(36), ui.dp(48), ui.dp(24));
        activity.content.addView(body, new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        ImageView poster = new ImageView(activity);
        com.bumptech.glide.GlideApp.with(activity).load(item.imageUrl).override(ui.dp(300), ui.dp(450)).centerCrop().placeholder(R.drawable.lumi_launcher).into(poster);
        body.addView(poster, ui.dp(300), ui.dp(450));
        LinearLayout column = activity.verticalLayout();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, MATCH_PARENT, 1.0f);
        params.leftMargin = ui.dp(36);
        body.addView(column, params);
        column.addView(ui.label(item.title, 32.0f, -1));
        metaText = ui.label("Carregando…", 18.0f, -5263174);
        column.addView(metaText);
        plotText = ui.text("", 18.0f, -1);
        plotText.setMaxLines(6);
        column.addView(plotText);
        LinearLayout buttons = activity.horizontalLayout();
        column.addView(buttons, MATCH_PARENT, ui.dp(60));
        if (item.kind.equals("movie")) buttons.addView(ui.button("Assistir", "play", new PairAction(this, item, 6)));
        listButton = ui.button("", "heart", new PairAction(this, item, 7));
        buttons.addView(listButton);
        new PairAction(this, item, 8).run();
        seasonRow = activity.horizontalLayout();
        column.addView(seasonRow, MATCH_PARENT, ui.dp(56));
        ScrollView scroll = new ScrollView(activity);
        column.addView(scroll, new LinearLayout.LayoutParams(MATCH_PARENT, 0, 1.0f));
        episodeList = activity.verticalLayout();
        scroll.addView(episodeList);
        buttons.getChildAt(0).requestFocus();
        activity.panel.workerExecutor.submit(new PairAction(this, item, 4));
    }

    public final void showInfo(JSONObject json) {
        JSONObject info = json.optJSONObject("info");
        if (info == null) info = item.info;
        String year = info.optString("releasedate", info.optString("releaseDate", info.optString("year")));
        StringBuilder meta = new StringBuilder(year.substring(0, Math.min(4, year.length())));
        for (String part : new String[]{info.optString("genre"), info.optString("rating").isEmpty() ? "" : "★ " + info.optString("rating")}) {
            if (!part.isEmpty()) meta.append(meta.length() > 0 ? " • " : "").append(part);
        }
        metaText.setText(meta);
        plotText.setText(info.optString("plot", info.optString("description")));
        episodes = json.optJSONObject("episodes");
        if (episodes == null || episodes.length() == 0) return;
        for (Iterator<String> keys = episodes.keys(); keys.hasNext(); ) {
            String season = keys.next();
            seasonRow.addView(ui.button("Temporada " + season, null, new PairAction(this, season, 9)));
        }
        showSeason(episodes.keys().next());
    }

    public final void showSeason(String season) {
        episodeList.removeAllViews();
        JSONArray list = episodes.optJSONArray(season);
        for (int index = 0; list != null && index < list.length(); index++) {
            JSONObject episode = list.optJSONObject(index);
            if (episode == null) continue;
            String label = episode.optString("episode_num", String.valueOf(index + 1)) + ". " + episode.optString("title");
            episodeList.addView(ui.button(label, "play", new PairAction(this, episode, 6)), MATCH_PARENT, ui.dp(48));
        }
    }
}
