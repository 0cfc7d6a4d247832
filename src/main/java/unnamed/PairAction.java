/*
 * Packs an action and its two operands into one Runnable, so it can be handed to a worker or
 * posted to the main thread, and run dispatches on kind. The loading kinds come in pairs: kind 0
 * and kind 4 compute a result and post kind 1 or kind 5 to the activity's handler, carrying a tag.
 * The second half drops the result when the screen has moved on since the load began. Kinds 2 and
 * 3 stop and restart a catalogue screen's load as it is hidden and shown.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Runs one action on a pair of objects, chosen by kind. Kinds 0 to 3 load and show a catalogue
 * screen's items, 4 to 9 serve the details screen, 13 to 16 the live screen.
 */
public final class PairAction implements Runnable {
    /**
     * The operand types depend on kind, and each case casts them, so a mismatched pair fails with
     * ClassCastException only when run.
     */
    public final Object first;
    public final Object second;
    public final int kind;

    public PairAction(Object first, Object second, int kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            // Off the main thread: collects the items, then posts them with the load's number.
            case 0: {
                BaseScreen screen = (BaseScreen) first;
                // The array holds the load number, the items and an error message; items start as
                // an empty list, so kind 1 still clears the screen when collect throws.
                Object[] result = {second, new ArrayList<ChannelItem>(), null};
                try {
                    result[1] = screen.collect();
                } catch (Exception e) {
                    result[2] = e.getMessage();
                }
                screen.activity.handler.post(new PairAction(screen, result, 1));
                return;
            }
            case 1: {
                BaseScreen screen = (BaseScreen) first;
                Object[] result = (Object[]) second;
                // A stale load is ignored. For example, load 3 that finishes after kind 2 has
                // raised loadCounter to 4 changes nothing on screen.
                if ((Integer) result[0] != screen.loadCounter) return;
                screen.loading = false;
                screen.items = (List<ChannelItem>) result[1];
                screen.reloadRequested = true;
                screen.update();
                if (result[2] != null) screen.statusText.setText((String) result[2]);
                return;
            }
            // Leaving a catalogue screen stops its load; coming back loads it again, so lists
            // changed meanwhile (favourites, progress) are current.
            case 2: {
                BaseScreen screen = (BaseScreen) first;
                screen.visible = false;
                // Raising the counter makes any load still in flight stale for kind 1, even if
                // cancel cannot stop it.
                screen.loadCounter++;
                if (screen.pendingLoad != null) screen.pendingLoad.cancel(true);
                return;
            }
            case 3: {
                BaseScreen screen = (BaseScreen) first;
                screen.visible = true;
                screen.activity.keyHandler = screen.keyHandler;
                screen.loadContent();
                return;
            }
            case 4: {
                DetailsScreen details = (DetailsScreen) first;
                Object info;
                try {
                    info = details.activity.panel.loadVodInfo((ChannelItem) second);
                } catch (Exception e) {
                    // The exception itself is posted as the result, and kind 5 tells it apart from
                    // JSON info with instanceof.
                    info = e;
                }
                // The item travels with the result so kind 5 can check whether the details screen
                // still shows it.
                details.activity.handler.post(new PairAction(details, new Object[]{second, info}, 5));
                return;
            }
            case 5: {
                DetailsScreen details = (DetailsScreen) first;
                Object[] result = (Object[]) second;
                // This is an identity comparison, so only the same item object that was requested
                // gets its info shown.
                if (details.item != result[0]) return;
                if (result[1] instanceof Exception) {
                    details.metaText.setText("");
                    details.activity.showMessage(((Exception) result[1]).getMessage());
                } else {
                    details.showInfo((JSONObject) result[1]);
                }
                return;
            }
            // Plays a film, or an episode from its JSON, which is kept for "Continuar Assistindo".
            case 6: {
                DetailsScreen details = (DetailsScreen) first;
                PanelClient panel = details.activity.panel;
                ChannelItem item;
                if (second instanceof JSONObject) {
                    item = new ChannelItem("episode", (JSONObject) second);
                    // The episode JSON is stored under the key "episode:" plus its id, within the
                    // current session key.
                    panel.database.store(panel.sessionKey, "episode:" + item.id, second.toString());
                } else {
                    item = (ChannelItem) second;
                }
                details.activity.play(item, false);
                return;
            }
            case 7:
                ((DetailsScreen) first).activity.toggleFavorite((ChannelItem) second, new PairAction(first, second, 8));
                return;
            case 8: {
                DetailsScreen details = (DetailsScreen) first;
                PanelClient panel = details.activity.panel;
                details.listButton.setText(panel.database.isInList((ChannelItem) second, panel.sessionKey) ? "Remover da Minha Lista" : "Adicionar à Minha Lista");
                return;
            }
            case 9:
                ((DetailsScreen) first).showSeason((String) second);
                return;
            // "Limpar": empties the dialog's field, then searches with it.
            case 13:
                ((EditText) first).setText("");
                ((Runnable) second).run();
                return;
            // Moves focus to the view in second; first is not used.
            case 14:
                ((View) second).requestFocus();
                return;
            // After a favourite toggle the favourites list is loaded again.
            case 15: {
                LiveTvScreen screen = (LiveTvScreen) first;
                // Only the favourites category depends on the toggle, so any other selected
                // category keeps its list.
                if (screen.selectedCategoryId.equals("fav")) screen.loadContent();
                return;
            }
            // Every kind without a case above ends up here, selecting the category in second on
            // the screen in first.
            default:
                ((BaseScreen) first).selectCategory((Category) second);
        }
    }
}
