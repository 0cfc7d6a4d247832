/*
 * Holds the search screen's widgets and state: an on-screen keyboard that types into queryField, a
 * row of up to eight recent queries, and the results list filled from the panel's streams.
 * updateResults rebuilds results in place and notifies resultsAdapter. submit also puts the query
 * at the front of recentQueries and saves that list as JSON in prefs. The inherited toggle state
 * (prefs, key, enabled) decides whether live channels join movies and series. queryField,
 * keyboard, recentsRow, countLabel, resultsList and resultsAdapter are assigned from outside and
 * must be set before the methods that use them run.
 */
package unnamed;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrivik.tv.MainActivity;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;

/**
 * The search screen (laid out by ActivityAction code 5). Its toggle, flipped on the count label,
 * includes the live channels in the results.
 */
public final class SearchScreen extends ToggleOption {
    /**
     * Request code that onActivityResult checks to pick out the speech recognizer's answer from
     * other activity results.
     */
    public static final int VOICE_REQUEST = 85;
    public final MainActivity activity;
    public final UiFactory ui;
    public AppEditText queryField;
    public LinearLayout keyboard, recentsRow;
    public AppTextView countLabel;
    public RecyclerView resultsList;
    public ResultsAdapter resultsAdapter;
    /**
     * Newest first, and at most eight entries once remember has run; showRecents draws it index
     * for index.
     */
    public final ArrayList<String> recentQueries = new ArrayList<>();
    public final ArrayList<ChannelItem> results = new ArrayList<>();

    public SearchScreen(MainActivity activity) {
        this.activity = activity;
        ui = new UiFactory(activity);
        prefs = activity.panel.prefs;
        key = "search_channels";
        // The channel toggle is on when nothing is stored under search_channels.
        enabled = prefs.getBoolean(key, true);
    }

    /** Digits, letters (the row with "key-a" is child 1), then space and delete. */
    public final void buildKeyboard() {
        String[] rows = {"1234567890", "abcdefghij", "klmnopqrst", "uvwxyz-'.&", " \b"};
        for (String row : rows) {
            LinearLayout line = activity.horizontalLayout();
            keyboard.addView(line, MATCH_PARENT, ui.dp(52f));
            for (char c : row.toCharArray()) {
                Button key = ui.button(c == ' ' ? "Espaço" : c == '\b' ? "Apagar" : String.valueOf(c), null, null);
                key.setTag(c == ' ' ? "key-space" : c == '\b' ? "key-delete" : "key-" + c);
                // -1 is the delete code that type expects; every other key passes its char value,
                // so 'a' passes 97.
                key.setOnClickListener(new IndexClickListener(c == '\b' ? -1 : c, 4, this));
                // Zero width with weight 1 splits each row evenly: a 10-key row gives each key a
                // tenth, and the two-key bottom row gives each key half.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, MATCH_PARENT, 1f);
                params.setMargins(ui.dp(2f), ui.dp(2f), ui.dp(2f), ui.dp(2f));
                line.addView(key, params);
            }
        }
    }

    /** Types the character code, or deletes the last character for -1. */
    public final void type(int code) {
        Editable text = queryField.getText();
        // Delete on an empty query does nothing, so repeated delete presses cannot run past the
        // start.
        if (code >= 0) text.append((char) code);
        else if (text.length() > 0) text.delete(text.length() - 1, text.length());
    }

    public final void showRecents() {
        // Rebuilt from scratch each time, so the tags and indexes follow the list order after
        // remember reorders it.
        recentsRow.removeAllViews();
        for (int i = 0; i < recentQueries.size(); i++) {
            Button button = ui.button(recentQueries.get(i), "clock", null);
            button.setTag("search-recent-" + i);
            button.setOnClickListener(new IndexClickListener(i, 2, this));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT);
            params.rightMargin = ui.dp(10f);
            recentsRow.addView(button, params);
        }
    }

    public final void updateResults() {
        // The query and each title go through the same normalization, so the contains test
        // compares like with like.
        String query = TextNormalizer.normalize(queryField.getText().toString());
        PanelClient panel = activity.panel;
        results.clear();
        // An empty query searches no kinds, which leaves results empty and the label blank. With
        // the toggle on, live is searched first, then movie, then series, and matches keep that
        // order.
        for (String kind : query.isEmpty() ? new String[0] : enabled ? new String[]{"live", "movie", "series"} : new String[]{"movie", "series"}) {
            for (ChannelItem item : panel.streamsByKind.getOrDefault(kind, Collections.emptyList())) {
                // Hidden and blocked items are skipped even when their title matches.
                if (!panel.isHidden(item) && !panel.isBlocked(item) && TextNormalizer.normalize(item.title).contains(query)) results.add(item);
            }
        }
        // Singular only for exactly one: 0 gives "0 resultados" and 1 gives "1 resultado".
        String count = results.size() == 1 ? "1 resultado" : results.size() + " resultados";
        countLabel.setText(query.isEmpty() ? "" : enabled ? count : count + " (sem canais)");
        resultsAdapter.notifyDataSetChanged();
    }

    /** A finished search: results now, and the query kept as the newest recent search. */
    public final void submit() {
        updateResults();
        remember();
    }

    public final void remember() {
        String query = queryField.getText().toString().trim();
        if (query.isEmpty()) return;
        // Walks backwards so that a removal does not shift the next index to be checked; every
        // older entry equal after normalization is dropped, so a repeated query moves to the front
        // instead of appearing twice.
        for (int i = recentQueries.size() - 1; i >= 0; i--) {
            if (TextNormalizer.normalize(recentQueries.get(i)).equals(TextNormalizer.normalize(query))) recentQueries.remove(i);
        }
        recentQueries.add(0, query);
        while (recentQueries.size() > 8) recentQueries.remove(8);
        // The whole list is written as one JSON array string, newest first, replacing the earlier
        // value.
        prefs.edit().putString("vod_search_recents", new JSONArray(recentQueries).toString()).apply();
        showRecents();
    }

    /** Searches for what the speech recognizer (SearchAction code 4) heard. */
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores other request codes, a cancelled recognizer and a missing result.
        if (requestCode != VOICE_REQUEST || resultCode != Activity.RESULT_OK || data == null) return;
        ArrayList<String> heard = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        if (heard == null || heard.isEmpty()) return;
        // Only the first hypothesis is used; submitting it also records it as a recent query.
        queryField.setText(heard.get(0));
        submit();
    }

    @Override
    public final void refresh() {
        updateResults();
    }
}
