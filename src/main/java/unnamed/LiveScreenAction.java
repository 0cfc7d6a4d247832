/*
 * Runs one live TV screen action chosen by kind, reading and changing fields of the owning
 * LiveTvScreen and its activity. Kinds 0 to 2 leave for catalogs or a choice dialog, kind 3 opens
 * a channel search dialog, and kinds 7 to 9 act on the current channel or on audio tracks. Kinds 5
 * and 11 form a pair: 5 detaches the screen, cancelling queued and running work and pausing its
 * controller, while 11 attaches it again, resumes and installs its key handler. Several kinds bump
 * focusRequestCounter, which the screen compares with its own value elsewhere.
 */
package unnamed;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import com.jrplay.lumiaplay.R;
import com.jalrivik.tv.MainActivity;

import java.util.Objects;

import java.util.concurrent.Future;

public final class LiveScreenAction implements Runnable {
    public final int kind;
    public final LiveTvScreen owner;

    public LiveScreenAction(LiveTvScreen owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                owner.activity.catalog("movie").open();
                return;
            case 1:
                owner.activity.catalog("series").open();
                return;
            case 2: {
                MainActivity activity = owner.activity;
                AppDialog.showChoice(activity, "Infantil", new String[]{"Filmes infantis", "Séries infantis"}, "tv", 0, new ChoiceHandler(activity, 0));
                return;
            }
            case 3: {
                // The counter is bumped before the dialog opens; kind 6, run when the dialog
                // closes, bumps it again.
                owner.focusRequestCounter++;
                MainActivity activity = owner.activity;
                AppDialog builder = new AppDialog(activity, "Buscar canais");
                AppEditText input = activity.createInput("Nome do canal", false);
                input.setTag("live-search-input");
                // The field starts with the screen's current query, and the cursor is placed at
                // its end so typing continues it.
                input.setText(owner.queryInput.getText());
                input.setSelection(input.length());
                // The search action key is used and the full-screen extract editor is turned off.
                input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEARCH);
                UiFactory dimens = owner.dimens;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MATCH_PARENT, dimens.dp(52.0F));
                params.topMargin = dimens.dp(18.0F);
                builder.content.addView(input, params);
                DialogAction searchAction = new DialogAction(owner, input, builder, 1);
                Dialog dialog = builder.dialog;
                Objects.requireNonNull(dialog);
                builder.addButton("Cancelar", new DialogDismissAction(dialog, 0));
                // "Limpar" gets the input and the search action (PairAction kind 13); "Buscar" and
                // the keyboard search key both run the same searchAction.
                builder.addButton("Limpar", new PairAction(input, searchAction, 13));
                builder.addButton("Buscar", searchAction);
                // Child 2 is the third button added, "Buscar", so moving down from the field
                // reaches search directly.
                input.setNextFocusDownId(builder.buttonRow.getChildAt(2).getId());
                input.setOnEditorActionListener(new EditorActionHandler(searchAction, 1));
                // Closing the dialog runs kind 6, which returns focus to the screen's search
                // button.
                builder.onClose = new LiveScreenAction(owner, 6);
                builder.show(input);
                // The keyboard is forced visible after show, because the dialog window exists only
                // then.
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                input.post(new PairAction(owner, input, 14));
                return;
            }
            case 4: {
                Category category = new Category("fav", "Favoritos");
                PairAction openFavorites = new PairAction(owner, category, 16);
                // Favourites open directly unless the access guard locks them, in which case the
                // activity runs the same action only after unlocking.
                if (AccessGuard.isLocked("Favoritos")) {
                    owner.activity.runUnlocked(openFavorites);
                } else {
                    openFavorites.run();
                }
                return;
            }
            case 5: {
                MainActivity activity = owner.activity;
                owner.focusRequestCounter++;
                // Bumping these counters first lets work that is already running see that it was
                // superseded before the cancellations below.
                owner.requestCounter++;
                EpgRefreshTask task = owner.pendingEpgTask;
                if (task != null) {
                    activity.handler.removeCallbacks(task);
                }
                Future future = owner.pendingFuture;
                if (future != null) {
                    // cancel(true) interrupts the task if it is running, not only a task still
                    // waiting in the queue.
                    future.cancel(true);
                }
                owner.controller.pause();
                owner.visible = false;
                owner.loadCounter++;
                Future pending = owner.pendingLoad;
                if (pending != null) {
                    pending.cancel(true);
                }
                // The activity's reference is cleared only when it still points at this screen, so
                // a screen attached later is not detached by mistake.
                if (activity.liveScreen == owner) {
                    activity.liveScreen = null;
                }
                return;
            }
            case 6: {
                View view = owner.searchButton;
                owner.focusRequestCounter++;
                view.requestFocus();
                return;
            }
            case 7: {
                ChannelItem channel = owner.currentChannel;
                if (channel != null) {
                    owner.activity.toggleFavorite(channel, new PairAction(owner, channel, 15));
                }
                return;
            }
            case 8: {
                ChannelItem channel = owner.currentChannel;
                if (channel != null) {
                    owner.activity.play(channel, true);
                }
                return;
            }
            case 9: {
                MainActivity activity = owner.activity;
                PlayerOverlay playback = activity.playerOverlay;
                // An open player overlay handles the audio tracks itself; otherwise a dialog needs
                // a player, and with neither nothing happens.
                if (playback != null) {
                    playback.showTracks(1);
                } else if (activity.player != null) {
                    ChannelItem current = activity.nowPlaying;
                    // Live content uses the compact track menu; any other content, or no known
                    // item, gets the full track selection dialog.
                    if (current == null || !current.kind.equals("live")) {
                        TrackDialogBuilder selection = new TrackDialogBuilder(activity, "Áudio", activity.player);
                        selection.allowAdaptive = true;
                        selection.allowMultiple = false;
                        Dialog dialog;
                        // Prefer the AppCompat dialog builder when it is on the classpath
                        try {
                            // The AppCompat builder is reached only through reflection, so the
                            // code still works when that class is absent.
                            Class<?> builderClass = Class.forName("androidx.appcompat.app.AlertDialog$Builder");
                            Object builder = builderClass.getConstructor(new Class[]{Context.class, Integer.TYPE}).newInstance(activity, 0);
                            LayoutInflater inflater = LayoutInflater.from((Context)builderClass.getMethod("getContext", new Class[0]).invoke(builder, new Object[0]));
                            View trackView = inflater.inflate(R.layout.exo_track_selection_dialog, null);
                            TrackDialogClickListener listener = selection.setUpView(trackView);
                            builderClass.getMethod("setTitle", CharSequence.class).invoke(builder, "Áudio");
                            builderClass.getMethod("setView", View.class).invoke(builder, trackView);
                            builderClass.getMethod("setPositiveButton", Integer.TYPE, DialogInterface.OnClickListener.class).invoke(builder, android.R.string.ok, listener);
                            builderClass.getMethod("setNegativeButton", Integer.TYPE, DialogInterface.OnClickListener.class).invoke(builder, android.R.string.cancel, null);
                            dialog = (Dialog)builderClass.getMethod("create", new Class[0]).invoke(builder, new Object[0]);
                        } catch (ClassNotFoundException e) {
                            // A missing AppCompat class leaves dialog null, and the framework
                            // AlertDialog below is built with the same view, title and buttons.
                            dialog = null;
                        } catch (Exception e) {
                            // Any other reflection failure, such as a missing method, is rethrown
                            // as an unchecked error and is not hidden by the fallback.
                            throw new IllegalStateException(e);
                        }
                        if (dialog == null) {
                            AlertDialog.Builder alert = new AlertDialog.Builder(activity, 0);
                            View trackView = LayoutInflater.from(alert.getContext()).inflate(R.layout.exo_track_selection_dialog, null);
                            TrackDialogClickListener listener = selection.setUpView(trackView);
                            dialog = alert.setTitle("Áudio").setView(trackView).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, null).create();
                        }
                        dialog.show();
                    } else {
                        TrackMenus.show(activity, 1, new TrackAction(activity, 2));
                    }
                }
                return;
            }
            case 10:
                // Resetting the grid index and setting the reload flag before update makes update
                // reload the list and start again at the first item.
                owner.lastGridIndex = 0;
                owner.reloadRequested = true;
                owner.update();
                return;
            case 11: {
                MainActivity activity = owner.activity;
                activity.liveScreen = owner;
                owner.visible = true;
                owner.controller.resume();
                owner.update();
                // The key handler is installed last, after the screen is visible and updated, so
                // key events reach a screen that is already showing.
                activity.keyHandler = owner.keyHandler;
                return;
            }
            case 12:
                owner.activity.closeScreen();
                return;
            default:
                // Any kind above 12 moves focus back to the category list at the last category
                // index.
                owner.moveFocus(owner.categoryList, owner.lastCategoryIndex);
                return;
        }
    }
}
