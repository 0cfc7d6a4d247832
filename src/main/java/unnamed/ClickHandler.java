/*
 * Routes one view click to one of eleven behaviours chosen by kind, casting target to the type
 * that behaviour needs, so a single listener class can serve many screens. Kind 2 builds a
 * complete sports screen inside the activity's content view and starts its first load. Kind 9
 * builds and shows a dialog for choosing a channel for a game card. Kinds 4 to 8 act on player
 * controls, track parameters and the settings popup. The kind and the target are fixed at
 * construction and never checked, so a mismatched pair fails with a ClassCastException only when
 * the view is clicked.
 */
package unnamed;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jrplay.lumiaplay.R;
import com.jalrivik.tv.MainActivity;

import java.util.ArrayList;
import java.util.List;

public final class ClickHandler implements View.OnClickListener {
    /**
     * Selects the switch branch in onClick; values 0 to 9 have their own branches and every other
     * value goes to the ClickTarget default.
     */
    public final int kind;
    /**
     * Holds the object the chosen branch casts and acts on; its runtime type must match kind.
     */
    public final Object target;

    public ClickHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        String s = "";
        switch(kind) {
            case 0:
                ((MainActivity) ((SearchShortcut) target).host).openSearch("");
                return;
            case 1: {
                ToggleOption toggle = (ToggleOption)target;
                // XOR with true flips the flag; refresh redraws before save stores the value, so
                // the view and the stored state agree after each click.
                toggle.enabled ^= true;
                toggle.refresh();
                toggle.save();
                return;
            }
            case 2: {
                HomeScreen screen = (HomeScreen)target;
                // A fresh SportsScreen is made on every click and each view below is stored in its
                // fields, so no views from an earlier sports screen are reused.
                SportsScreen sportsScreen = new SportsScreen(screen.activity);
                MainActivity activity = sportsScreen.activity;
                // The screen is opened before the back and refresh actions are assigned and before
                // views are added, so both actions are bound to this new SportsScreen (kinds 0 and
                // 3).
                activity.openScreen("sports", true);
                activity.backAction = new SportsAction(sportsScreen, 0);
                activity.refreshAction = new SportsAction(sportsScreen, 3);
                View root = activity.content;
                UiFactory dimens = sportsScreen.dimens;
                // The 28dp left and right padding is why contentWidth below subtracts 56dp from
                // the display width.
                root.setPadding(dimens.dp(28.0F), dimens.dp(14.0F), dimens.dp(28.0F), dimens.dp(15.0F));
                FrameLayout layout = new FrameLayout(activity);
                // Example: on a display 1920 pixels wide where dp(56) gives 112 pixels,
                // contentWidth is 1808; every banner part is placed against this width and the
                // 88dp banner height.
                int contentWidth = activity.getResources().getDisplayMetrics().widthPixels - dimens.dp(56.0F);
                int bannerHeight = dimens.dp(88.0F);
                LogoView logoView = new LogoView(activity);
                // The logo, title column, nav row and info text use first fractions 0, 0.27, 0.735
                // and 0.922, which sets their left-to-right order inside the banner.
                MainActivity.place(layout, logoView, 0.0F, 0.0F, 0.2F, 0.83F, contentWidth, bannerHeight);
                LinearLayout titleColumn = activity.verticalLayout();
                titleColumn.setGravity(Gravity.CENTER);
                TextView titleView = dimens.text("ÁREA DE ESPORTES", 32.0F, Colors.accent);
                titleView.setTypeface(null, Typeface.BOLD);
                titleView.setGravity(Gravity.CENTER);
                SpannableString string = new SpannableString("ÁREA DE ESPORTES");
                // The span covers characters 0 to 7, "ÁREA DE", in a second colour, and the rest
                // keeps the accent colour; the spannable replaces the plain text passed to text()
                // above.
                string.setSpan(new ForegroundColorSpan(-328449), 0, 7, 0);
                titleView.setText(string);
                titleColumn.addView(titleView);
                TextView taglineView = dimens.text("AO VIVO, PRÓXIMOS JOGOS E RESULTADOS", 12.0F, -328449);
                taglineView.setLetterSpacing(0.18F);
                taglineView.setGravity(Gravity.CENTER);
                titleColumn.addView(taglineView, new LinearLayout.LayoutParams(MATCH_PARENT, dimens.dp(25.0F)));
                MainActivity.place(layout, titleColumn, 0.27F, 0.03F, 0.46F, 0.88F, contentWidth, bannerHeight);
                ViewGroup navRow = activity.horizontalLayout();
                // icons, labels and runnables are parallel arrays read at the same index, so they
                // must keep length 4 and the same order as the loop bound.
                int[] icons = {0, 2, 3, 4};
                String[] labels = {"Home", "Busca", "Configurações", "Perfil"};
                Runnable[] runnables = {new SportsAction(sportsScreen, 5), new ActivityAction(activity, 5), new ActivityAction(activity, 6), new ActivityAction(activity, 11)};
                for (int index = 0; index < 4; ++index) {
                    View navItem = new NavItemView(activity, icons[index], labels[index]);
                    Runnable runnable = runnables[index];
                    navItem.setOnClickListener(new RunnableClickListener(runnable, 2));
                    // Width 0 with weight 1 gives each of the four nav items an equal share of the
                    // row.
                    navRow.addView(navItem, new LinearLayout.LayoutParams(0, MATCH_PARENT, 1.0f));
                }
                MainActivity.place(layout, navRow, 0.735F, 0.15F, 0.18F, 0.58F, contentWidth, bannerHeight);
                (sportsScreen.infoText = dimens.text("", 14.0F, -328449)).setMaxLines(2);
                sportsScreen.infoText.setGravity(Gravity.CENTER);
                AppTextView info = sportsScreen.infoText;
                MainActivity.place(layout, info, 0.922F, 0.13F, 0.078F, 0.67F, contentWidth, bannerHeight);
                sportsScreen.updateInfo();
                activity.content.addView(layout, new LinearLayout.LayoutParams(MATCH_PARENT, bannerHeight));
                (sportsScreen.featuredView = new GameCardView(sportsScreen, true)).setSelected(true);
                sportsScreen.featuredView.setTag("sports-featured");
                // Height 0 with weight 1 lets the featured card take the vertical space left after
                // the fixed-height rows.
                activity.content.addView(sportsScreen.featuredView, new LinearLayout.LayoutParams(MATCH_PARENT, 0, 1.0f));
                LinearLayout filterRow = activity.horizontalLayout();
                filterRow.setGravity(Gravity.CENTER);
                String[] filterLabels = new String[]{"Ao Vivo", "Próximos", "Encerrados", "Campeonatos"};
                String[] filterKeys = new String[]{"live", "upcoming", "finished", "leagues"};
                String[] filterIcons = new String[] {"live", "category", "clock", "cup"};
                int filterIndex = 0;
                ArrayList filterButtons;
                // The buttons are appended to the screen's own filterButtons list in key order, so
                // index 0 is always the "live" button focused at the end.
                for (filterButtons = sportsScreen.filterButtons; filterIndex < 4; ++filterIndex) {
                    String key = filterKeys[filterIndex];
                    View filterView = dimens.button(filterLabels[filterIndex], filterIcons[filterIndex], new FilterAction(sportsScreen, key, 0));
                    UiFactory.styleFocusable(filterView, true, dimens.dp(24.0F));
                    filterView.setTag("sports-filter-" + key);
                    // Only the button whose key equals the screen's current filter starts
                    // selected.
                    filterView.setSelected(key.equals(sportsScreen.filter));
                    ViewGroup.MarginLayoutParams filterParams = new LinearLayout.LayoutParams(0, MATCH_PARENT, 1.0f);
                    filterParams.setMargins(dimens.dp(5.0F), 0, dimens.dp(5.0F), 0);
                    filterRow.addView(filterView, filterParams);
                    filterButtons.add(filterView);
                }
                (sportsScreen.refreshButton = dimens.button("Atualizar", "refresh", new SportsAction(sportsScreen, 4))).setTag("sports-refresh");
                UiFactory.styleFocusable(sportsScreen.refreshButton, true, dimens.dp(24.0F));
                ViewGroup.MarginLayoutParams refreshParams = new LinearLayout.LayoutParams(0, MATCH_PARENT, 1.0f);
                refreshParams.setMargins(dimens.dp(5.0F), 0, dimens.dp(5.0F), 0);
                filterRow.addView(sportsScreen.refreshButton, refreshParams);
                LinearLayout.LayoutParams filterRowParams = new LinearLayout.LayoutParams(MATCH_PARENT, dimens.dp(43.0F));
                filterRowParams.topMargin = dimens.dp(12.0F);
                activity.content.addView(filterRow, filterRowParams);
                ViewGroup sectionRow = activity.horizontalLayout();
                (sportsScreen.sectionTitle = dimens.text("AO VIVO", 13.0F, -328449)).setLetterSpacing(0.18F);
                sectionRow.addView(sportsScreen.sectionTitle, new LinearLayout.LayoutParams(0, MATCH_PARENT, 1.0f));
                sectionRow.addView(sportsScreen.statusText = dimens.text("Carregando jogos...", 11.0F, -4404250), new LinearLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT));
                activity.content.addView(sectionRow, new LinearLayout.LayoutParams(MATCH_PARENT, dimens.dp(34.0F)));
                (sportsScreen.gamesList = new RecyclerView(activity)).setTag("sports-games");
                sportsScreen.gamesList.setId(View.generateViewId());
                sportsScreen.gamesList.setLayoutManager(new LinearLayoutManager(0));
                // A null item animator turns off item change animations for this list.
                sportsScreen.gamesList.setItemAnimator(null);
                GamesAdapter gamesAdapter = sportsScreen.gamesAdapter = new GamesAdapter(sportsScreen);
                sportsScreen.gamesList.setAdapter(gamesAdapter);
                activity.content.addView(sportsScreen.gamesList, new LinearLayout.LayoutParams(MATCH_PARENT, dimens.dp(158.0F)));
                TextView leaguesTitle = dimens.text("CAMPEONATOS EM DESTAQUE", 13.0F, -328449);
                leaguesTitle.setLetterSpacing(0.18F);
                activity.content.addView(leaguesTitle, new LinearLayout.LayoutParams(MATCH_PARENT, dimens.dp(31.0F)));
                (sportsScreen.leaguesList = new RecyclerView(activity)).setTag("sports-leagues");
                sportsScreen.leaguesList.setLayoutManager(new LinearLayoutManager(0));
                sportsScreen.leaguesList.setItemAnimator(null);
                LeaguesAdapter leaguesAdapter = sportsScreen.leaguesAdapter = new LeaguesAdapter(sportsScreen);
                sportsScreen.leaguesList.setAdapter(leaguesAdapter);
                activity.content.addView(sportsScreen.leaguesList, new LinearLayout.LayoutParams(MATCH_PARENT, dimens.dp(79.0F)));
                // Visibility 4 is View.INVISIBLE, which hides the featured card but keeps its
                // layout space, so the rows below do not move.
                sportsScreen.featuredView.setVisibility(4);
                // The generation is incremented before the submit, so this load carries a number
                // higher than any earlier load of this screen.
                int loadId = ++sportsScreen.loadGeneration;
                sportsScreen.loadTask = sportsScreen.services.executor.submit(new IndexedTask(loadId, 6, sportsScreen));
                // The auto-refresh runnable is first posted 120000 ms, two minutes, after the
                // screen is built.
                activity.handler.postDelayed(sportsScreen.autoRefresh, 120000L);
                ((Button)filterButtons.get(0)).requestFocus();
                return;
            }
            case 3:
                ((PendingAction)target).run();
                return;
            case 4: {
                PlayerControls controls = (PlayerControls)target;
                controls.setFullScreen(!controls.fullScreen);
                return;
            }
            case 5: {
                PlayerControls controls = ((TrackAdapter)target).controls;
                MediaPlayerApi player = controls.player;
                // When there is no player or the command check fails, nothing changes and the
                // settings window stays open.
                if (player != null && ((PlayerImpl)player).isCommandAvailable(29) != false) {
                    TrackParameters parameters = ((PlayerImpl)controls.player).getTrackParameters();
                    // getClass() works as a null check and throws NullPointerException if the
                    // player returned no parameters.
                    parameters.getClass();
                    TrackParametersBuilder builder = new TrackParametersBuilder(parameters);
                    // Overrides of type 1 are cleared and that type is re-enabled, then a new
                    // parameters object is built and applied, so the choice goes back to
                    // automatic.
                    builder.clearOverridesOfType(1);
                    builder.setTrackTypeDisabled(1, false);
                    TrackParameters updated = new TrackParameters(builder);
                    ((PlayerImpl)controls.player).setTrackParameters(updated);
                    SettingsAdapter settings = controls.settingsAdapter;
                    String string = controls.getResources().getString(R.string.exo_track_selection_auto);
                    // Slot 1 of subTexts is the row that position 1 opens in kind 6 (the audio
                    // adapter), so that row now shows the automatic label.
                    settings.subTexts[1] = string;
                    controls.settingsWindow.dismiss();
                }
                return;
            }
            case 6: {
                SettingsViewHolder holder = (SettingsViewHolder)target;
                PlayerControls controls = holder.controls;
                // Position 0 opens the speed list, position 1 opens the audio list, and any other
                // position only closes the settings window.
                int position = holder.position();
                View anchor = controls.settingsButton;
                if (position == 0) {
                    SpeedAdapter speedAdapter = controls.speedAdapter;
                    // Throws NullPointerException before the popup opens if there is no settings
                    // button to anchor to.
                    anchor.getClass();
                    controls.showSettingsPopup(speedAdapter, anchor);
                } else if (position == 1) {
                    TrackAdapter audioAdapter = controls.audioAdapter;
                    anchor.getClass();
                    controls.showSettingsPopup(audioAdapter, anchor);
                } else {
                    controls.settingsWindow.dismiss();
                }
                return;
            }
            case 7: {
                PlayerControls controls = ((TrackAdapter)target).controls;
                MediaPlayerApi player = controls.player;
                if (player != null && ((PlayerImpl)player).isCommandAvailable(29) != false) {
                    TrackParameters parameters = ((PlayerImpl)controls.player).getTrackParameters();
                    parameters.getClass();
                    TrackParametersBuilder builder = new TrackParametersBuilder(parameters);
                    builder.clearOverridesOfType(3);
                    // Together with the empty preferred languages and zero role flags below, this
                    // removes the text-track preferences before the parameters are rebuilt.
                    builder.ignoredTextSelectionFlags = -3;
                    builder.setPreferredTextLanguages(new String[0]);
                    builder.preferredTextRoleFlags = 0;
                    TrackParameters updated = new TrackParameters(builder);
                    ((PlayerImpl)controls.player).setTrackParameters(updated);
                    controls.settingsWindow.dismiss();
                }
                return;
            }
            case 8: {
                ControlsLayoutManager layoutManager = (ControlsLayoutManager)target;
                // The hide timer is reset before either animator starts, so the controls stay
                // visible while the overflow row slides.
                layoutManager.resetHideTimer();
                // Only the two overflow button ids start an animation; a click from any other view
                // only resets the timer.
                if (view.getId() == R.id.exo_overflow_show) {
                    layoutManager.showOverflowAnimator.start();
                } else if (view.getId() == R.id.exo_overflow_hide) {
                    layoutManager.hideOverflowAnimator.start();
                }
                return;
            }
            case 9: {
                GameCardView card = (GameCardView)target;
                Game game = card.game;
                // A card with no game ignores the click, so no dialog opens and no screen state
                // changes.
                if (game != null) {
                    SportsScreen screen = card.screen;
                    MainActivity activity = screen.activity;
                    // The focused view is captured before the dialog takes focus, and dialogOpen
                    // is set before the dialog is built.
                    screen.previousFocus = activity.getCurrentFocus();
                    screen.dialogOpen = true;
                    LinearLayout layout = activity.verticalLayout();
                    UiFactory dimens = screen.dimens;
                    layout.setPadding(dimens.dp(26.0F), dimens.dp(22.0F), dimens.dp(26.0F), dimens.dp(18.0F));
                    layout.setBackground(new RoundedBackground(true, dimens.dp(18.0F), false));
                    String title = game.homeTeam + " x " + game.awayTeam;
                    TextView titleView = dimens.text(title, 23.0F, -328449);
                    titleView.setGravity(Gravity.CENTER);
                    titleView.setMaxLines(2);
                    layout.addView(titleView, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
                    TextView leagueView = dimens.text(game.league + "\n" + game.timeText(), 15.0F, -4404250);
                    leagueView.setMaxLines(2);
                    leagueView.setGravity(Gravity.CENTER);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MATCH_PARENT, dimens.dp(51.0F));
                    params.topMargin = dimens.dp(10.0F);
                    layout.addView(leagueView, params);
                    TextView promptView = dimens.text("ESCOLHA ONDE ASSISTIR", 16.0F, Colors.accent);
                    promptView.setGravity(Gravity.CENTER);
                    layout.addView(promptView, new LinearLayout.LayoutParams(MATCH_PARENT, dimens.dp(40.0F)));
                    ScrollView optionsScroll = new ScrollView(activity);
                    (screen.channelOptions = activity.verticalLayout()).setTag("sports-channel-options");
                    optionsScroll.addView(screen.channelOptions);
                    List channels = game.channels;
                    // The list shows between 1 and 4 rows of 54dp: 0 channels gives 54dp, 3 give
                    // 162dp, and 7 give 216dp with the rest reached by scrolling.
                    int visibleRows = Math.min(4, Math.max(1, channels.size()));
                    layout.addView(optionsScroll, new LinearLayout.LayoutParams(MATCH_PARENT, dimens.dp(visibleRows * 54)));
                    View focusTarget = null;
                    for (GameChannel channel : (List<GameChannel>)channels) {
                        LinearLayout optionRow = activity.horizontalLayout();
                        UiFactory.styleFocusable(optionRow, true, dimens.dp(10.0F));
                        optionRow.setPadding(dimens.dp(12.0F), 0, dimens.dp(12.0F), 0);
                        String optionName = channel.name;
                        optionRow.setTag(optionName);
                        ImageView logo = new ImageView(activity);
                        logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        optionRow.addView(logo, new LinearLayout.LayoutParams(dimens.dp(54.0F), dimens.dp(34.0F)));
                        screen.loadLogo(channel.logo, logo);
                        TextView optionText = dimens.text(optionName, 17.0F, -328449);
                        optionText.setPadding(dimens.dp(14.0F), 0, 0, 0);
                        optionRow.addView(optionText, new LinearLayout.LayoutParams(0, MATCH_PARENT, 1.0f));
                        optionRow.setContentDescription(optionName);
                        // Each row hands its own channel to the click listener (kind 12), so
                        // picking a row acts on that channel only.
                        optionRow.setOnClickListener(new ItemClickListener(screen, channel, 12));
                        ViewGroup.MarginLayoutParams optionParams = new LinearLayout.LayoutParams(MATCH_PARENT, dimens.dp(48.0F));
                        optionParams.setMargins(0, dimens.dp(3.0F), 0, dimens.dp(3.0F));
                        screen.channelOptions.addView(optionRow, optionParams);
                        // Focus the first option that has a playable stream
                        if (focusTarget == null && !screen.findStreams(optionName).isEmpty()) {
                            focusTarget = optionRow;
                        }
                    }
                    // The fixed message appears only when the game lists no channels; otherwise
                    // the row shows s from the top of onClick.
                    String emptyMessage = channels.isEmpty() ? "Nenhum canal informado para este jogo." : s;
                    (screen.dialogMessage = dimens.text(emptyMessage, 14.0F, -4404250)).setGravity(Gravity.CENTER);
                    layout.addView(screen.dialogMessage, new LinearLayout.LayoutParams(MATCH_PARENT, dimens.dp(32.0F)));
                    View cancelView = dimens.button("Cancelar", null, new SportsAction(screen, 1));
                    layout.addView(cancelView, new LinearLayout.LayoutParams(MATCH_PARENT, dimens.dp(42.0F)));
                    (screen.channelDialog = screen.createDialog(layout, dimens.dp(570.0F))).setOnDismissListener(new SportsDismissListener(screen, 0));
                    screen.channelDialog.show();
                    // Focus goes to the first row with a playable stream; if there is none, to the
                    // first row; if the list is empty, to Cancel.
                    if (focusTarget == null) {
                        if (screen.channelOptions.getChildCount() > 0) {
                            focusTarget = screen.channelOptions.getChildAt(0);
                        } else {
                            focusTarget = cancelView;
                        }
                    }
                    // Focus is requested after show, so it lands inside the dialog window and not
                    // on the screen behind it.
                    focusTarget.requestFocus();
                }
                return;
            }
            default:
                ((ClickTarget)target).onClicked();
                return;
        }
    }
}
