/*
 * Runs one of seventeen numbered UI commands against a MainActivity when this Runnable fires, and
 * the action code fixed at construction chooses the branch. Most codes hand off to one activity
 * call: home, a catalog by kind, back, step navigation, reload, unlock or finish. Codes 4 and 13
 * open choice menus through MenuDialog. Codes 5 and 6 build the whole search and settings screens
 * inline, in the same order: open the screen shell, nest the layouts, keep on the screen object
 * the widgets its callbacks reach later, then load state and move focus.
 */
package unnamed;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jrplay.lumiaplay.R;
import com.jalrivik.tv.MainActivity;

import org.json.JSONArray;

public final class ActivityAction implements Runnable {
    /**
     * Selects the branch in run(); codes 0 to 16 have cases, and any other value falls to the
     * default, which acts as back.
     */
    public final int action;
    public final MainActivity activity;

    public ActivityAction(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch(action) {
            case 0: {
                // Codes 0 and 16 both return to the home screen.
                activity.showHome();
                return;
            }
            case 1: {
                // Codes 1 to 3 differ only in the catalog kind passed: live, movie or series.
                activity.catalog("live").show();
                return;
            }
            case 2: {
                activity.catalog("movie").show();
                return;
            }
            case 3: {
                activity.catalog("series").show();
                return;
            }
            case 4: {
                // Handler variant 1 receives the pick from the three-entry Favoritos menu, so the
                // order of items fixes which index means which kind.
                MenuChoiceHandler handler = new MenuChoiceHandler(activity, 1);
                String[] items = new String[]{"Filmes", "Séries", "Canais"};
                MenuDialog.showMenu(activity, "Favoritos", items, "heart", 0, handler);
                return;
            }
            case 5: {
                SearchScreen search = new SearchScreen(activity);
                // The screen is registered on the activity before any of its views exist.
                activity.searchScreen = search;
                SearchAction headerAction = new SearchAction(search, 0);
                MainActivity host = search.activity;
                ScreenDecor.openWithHeader(host, "search", "BUSCAR", headerAction);
                // Assignment replaces whatever leave and return hooks the previous screen set with
                // SearchAction codes 1 and 2 bound to this search.
                host.leaveAction = new SearchAction(search, 1);
                host.returnAction = new SearchAction(search, 2);
                LinearLayout panel = host.verticalLayout();
                UiFactory ui = search.ui;
                panel.setPadding(ui.dp(32f), ui.dp(27f), ui.dp(32f), ui.dp(24f));
                panel.setBackground(ScreenDecor.roundedBackground(ui.dp(22f)));
                // Height 0 with weight 1 makes the panel take the vertical space left under the
                // header instead of measuring its children.
                ViewGroup.MarginLayoutParams panelParams = new LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f);
                panelParams.setMargins(ui.dp(59f), ui.dp(20f), ui.dp(59f), ui.dp(52f));
                host.content.addView(panel, panelParams);
                LinearLayout searchBar = host.horizontalLayout();
                searchBar.setPadding(ui.dp(18f), 0, ui.dp(12f), 0);
                searchBar.setBackground(ScreenDecor.roundedBackground(ui.dp(16f)));
                panel.addView(searchBar, new LinearLayout.LayoutParams(MATCH_PARENT, ui.dp(66f)));
                ImageView searchIcon = new ImageView(host);
                searchIcon.setImageDrawable(new IconDrawable(ui.dp(28f), 0, "search"));
                searchBar.addView(searchIcon, ui.dp(34f), ui.dp(34f));
                search.queryField = host.createInput("Buscar canais, filmes e séries", false);
                search.queryField.setTag("search-query");
                search.queryField.setTextSize(TypedValue.COMPLEX_UNIT_PX, ui.dp(28f));
                search.queryField.setBackgroundColor(0);
                // The soft keyboard stays hidden when the field gains focus; text is entered
                // through the in-layout keyboard built further down.
                search.queryField.setShowSoftInputOnFocus(false);
                searchBar.addView(search.queryField, new LinearLayout.LayoutParams(0, MATCH_PARENT, 1f));
                View clearButton = ui.button("×", null, new SearchAction(search, 3));
                clearButton.setContentDescription("Limpar busca");
                searchBar.addView(clearButton, ui.dp(48f), ui.dp(44f));
                // The label is empty, so the microphone compound drawable is the only visible
                // content, and the content description gives the button a spoken name.
                Button voiceButton = ui.button("", null, new SearchAction(search, 4));
                voiceButton.setCompoundDrawables(new IconDrawable(ui.dp(24f), 0, "microphone"), null, null, null);
                voiceButton.setContentDescription("Busca por voz");
                searchBar.addView(voiceButton, ui.dp(48f), ui.dp(44f));
                LinearLayout body = host.horizontalLayout();
                body.setGravity(Gravity.TOP);
                LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f);
                bodyParams.topMargin = ui.dp(28f);
                panel.addView(body, bodyParams);
                // This is a fixed 416dp column that buildKeyboard fills. buildKeyboard must run
                // before the last focus step, which reads child 1 and the key tagged key-a and
                // would get null if either were absent.
                search.keyboard = host.verticalLayout();
                search.keyboard.setTag("search-keyboard");
                body.addView(search.keyboard, ui.dp(416f), MATCH_PARENT);
                search.buildKeyboard();
                View divider = new View(host);
                divider.setBackgroundColor(0xFF222222);
                LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(1, MATCH_PARENT);
                dividerParams.setMargins(ui.dp(20f), 0, ui.dp(22f), 0);
                body.addView(divider, dividerParams);
                ViewGroup results = host.verticalLayout();
                body.addView(results, new LinearLayout.LayoutParams(0, MATCH_PARENT, 1f));
                LinearLayout resultsHeader = host.horizontalLayout();
                TextView resultsTitle = ui.text("Resultados", 25f, -738766);
                resultsTitle.setTypeface(null, Typeface.BOLD);
                resultsHeader.addView(resultsTitle, new LinearLayout.LayoutParams(0, MATCH_PARENT, 1f));
                search.countLabel = ui.text("", 14f, -4473925);
                search.countLabel.setTag("search-count");
                search.countLabel.setFocusable(true);
                // A generated id lets the focusable count label be named as a focus target. Clicks
                // go to ClickHandler code 1 and keys to KeyListener code 0.
                int countId = View.generateViewId();
                search.countLabel.setId(countId);
                search.countLabel.setOnClickListener(new ClickHandler(search, 1));
                search.countLabel.setOnKeyListener(new KeyListener(search, 0));
                resultsHeader.addView(search.countLabel);
                results.addView(resultsHeader, -1, ui.dp(38f));
                search.resultsList = new RecyclerView(host);
                search.resultsList.setTag("search-results");
                int listId = View.generateViewId();
                search.resultsList.setId(listId);
                search.resultsList.setLayoutManager(new GridLayoutManager());
                // The adapter is kept on the screen object as well as installed on the list.
                ResultsAdapter adapter = new ResultsAdapter(search, 0);
                search.resultsAdapter = adapter;
                search.resultsList.setAdapter(adapter);
                LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f);
                results.addView(search.resultsList, listParams);
                TextView recentsTitle = ui.text("Buscas recentes", 23f, -738766);
                recentsTitle.setTypeface(null, Typeface.BOLD);
                results.addView(recentsTitle, -1, ui.dp(35f));
                search.recentsRow = host.horizontalLayout();
                results.addView(search.recentsRow, -1, ui.dp(49f));
                try {
                    // Recent queries are stored as a JSON array string under vod_search_recents,
                    // and the [] default yields no entries. For example, a stored ["news","sport"]
                    // appends news, then sport. If reading fails partway, entries added before the
                    // failure stay.
                    JSONArray recents = new JSONArray(host.panel.prefs.getString("vod_search_recents", "[]"));
                    int index;
                    for(index = 0; index < recents.length(); ++index) {
                        search.recentQueries.add(recents.getString(index));
                    }
                }
                catch(Exception ignored) {
                    // unreadable stored recents are ignored
                }

                search.showRecents();
                SearchAction queryChanged = new SearchAction(search, 5);
                // Each text change is routed through DebouncedTextWatcher to SearchAction code 5,
                // and editor actions go to EditorActionHandler.
                search.queryField.addTextChangedListener(new DebouncedTextWatcher(host, queryChanged));
                search.queryField.setOnEditorActionListener(new EditorActionHandler(search, 0));
                // Listeners are attached before this first results update. Focus then lands on the
                // keyboard rather than the text field.
                search.updateResults();
                search.keyboard.getChildAt(1).findViewWithTag("key-a").requestFocus();
                return;
            }
            case 6: {
                // Labels and icons are indexed by section number, so one index picks a button's
                // text, its icon and its slot in buttons.
                SettingsScreen settingsScreen = new SettingsScreen(activity);
                String[] icons = settingsScreen.icons;
                activity.openScreen("settings", true);
                activity.content.setPadding(0, 0, 0, RoundedDrawables.dpToPx(activity, 10f));
                BackgroundImageView background = new BackgroundImageView(activity, R.drawable.classic_settings);
                // The image is inserted at content's current index so it sits beneath content in
                // draw order. Math.max turns the -1 that indexOfChild returns when content is not
                // a child of root into index 0.
                activity.root.addView(background, Math.max(0, activity.root.indexOfChild(activity.content)), new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
                // The content background is cleared so the image behind it shows.
                activity.content.setBackgroundColor(0);
                MediaTypes.setScreenTitle(activity, "");
                TextView title = activity.createLabel("Configurações", 32f, -658701);
                title.setTypeface(null, Typeface.BOLD);
                title.setPadding(RoundedDrawables.dpToPx(activity, 36f), RoundedDrawables.dpToPx(activity, 24f), 0, RoundedDrawables.dpToPx(activity, 8f));
                activity.content.addView(title, new LinearLayout.LayoutParams(MATCH_PARENT, RoundedDrawables.dpToPx(activity, 80f)));
                LinearLayout columns = activity.horizontalLayout();
                columns.setGravity(Gravity.TOP);
                columns.setPadding(RoundedDrawables.dpToPx(activity, 35f), 0, RoundedDrawables.dpToPx(activity, 35f), 0);
                activity.content.addView(columns, new LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f));
                ScrollView menuScroll = new ScrollView(activity);
                columns.addView(menuScroll, RoundedDrawables.dpToPx(activity, 292f), MATCH_PARENT);
                ViewGroup menu = activity.verticalLayout();
                menuScroll.addView(menu);
                String[] labels = settingsScreen.labels;
                // Every slot first gets a button tied to PlaceholderAction(1) that is never added
                // to the menu. The next loop overwrites seven slots with the displayed buttons, so
                // with eleven labels, slots 1, 2, 4 and 5 keep the first buttons. labels needs at
                // least eleven entries and icons at least as many as labels, or indexing throws.
                settingsScreen.buttons = new Button[labels.length];
                int index;
                for(index = 0; true; ++index) {
                    Button[] buttons = settingsScreen.buttons;
                    if(index >= buttons.length) {
                        break;
                    }

                    buttons[index] = settingsScreen.menuButton(labels[index], icons[index], new PlaceholderAction(1));
                }

                // Position in this array sets the vertical row, and the value is the section
                // index.
                int[] order = new int[]{0, 6, 7, 3, 8, 9, 10};
                int position;
                for(position = 0; position < 7; ++position) {
                    int section = order[position];
                    // IndexedCallback carries the section number rather than the row. The third
                    // row is section 7, tagged settings-menu-7.
                    Button button = settingsScreen.menuButton(labels[section], icons[section], new IndexedCallback(section, 5, settingsScreen));
                    button.setTag("settings-menu-" + section);
                    LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(MATCH_PARENT, RoundedDrawables.dpToPx(activity, 39f));
                    buttonParams.setMargins(0, RoundedDrawables.dpToPx(activity, 2f), RoundedDrawables.dpToPx(activity, 10f), RoundedDrawables.dpToPx(activity, 2f));
                    menu.addView(button, buttonParams);
                    settingsScreen.buttons[section] = button;
                }

                settingsScreen.scroll = new ScrollView(activity);
                settingsScreen.scroll.setTag("settings-content");
                settingsScreen.scroll.setId(View.generateViewId());
                // fillViewport stretches the panel to the scroll height when its content is short.
                // With clipToPadding off, children can draw into the padding.
                settingsScreen.scroll.setFillViewport(true);
                settingsScreen.scroll.setClipToPadding(false);
                // Zero width with weight 1 gives this column all width left after the 292dp menu,
                // less a 10dp gap.
                LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(0, MATCH_PARENT, 1f);
                contentParams.leftMargin = RoundedDrawables.dpToPx(activity, 10f);
                columns.addView(settingsScreen.scroll, contentParams);
                settingsScreen.panel = activity.verticalLayout();
                settingsScreen.panel.setPadding(RoundedDrawables.dpToPx(activity, 24f), RoundedDrawables.dpToPx(activity, 14f), RoundedDrawables.dpToPx(activity, 24f), RoundedDrawables.dpToPx(activity, 16f));
                LinearLayout panel = settingsScreen.panel;
                float radius = RoundedDrawables.dpToPx(activity, 5f);
                panel.setBackground(new RoundedPanelDrawable(radius));
                settingsScreen.scroll.addView(settingsScreen.panel, new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
                // The loop runs over the whole array, so every slot, displayed or not, gets a key
                // listener carrying its own index.
                for(index = 0; true; ++index) {
                    Button[] buttons = settingsScreen.buttons;
                    if(index >= buttons.length) {
                        break;
                    }
                    buttons[index].setOnKeyListener(new MenuKeyListener(settingsScreen, index));
                }

                int[] focusOrder = new int[]{0, 6, 7, 3, 8, 9, 10};
                // chain up/down focus between the menu buttons in display order
                for(position = 0; position < 7; ++position) {
                    // For example, position 2 is section 7: up goes to section 6 and down to
                    // section 3. The first button gets no up link and the last gets no down link.
                    if(position > 0) {
                        Button[] buttons = settingsScreen.buttons;
                        buttons[focusOrder[position]].setNextFocusUpId(buttons[focusOrder[position - 1]].getId());
                    }

                    if(position + 1 < 7) {
                        Button[] buttons = settingsScreen.buttons;
                        buttons[focusOrder[position]].setNextFocusDownId(buttons[focusOrder[position + 1]].getId());
                    }
                }

                // Section 0 is selected before focus is requested, and it also heads the display
                // order.
                settingsScreen.select(0);
                settingsScreen.buttons[0].requestFocus();
                return;
            }
            case 7: {
                // Codes 7 and 15 and the default all go back.
                activity.onBackPressed();
                return;
            }
            case 8: {
                // Codes 8 and 9 step navigation by -1 and +1.
                activity.navigate(-1);
                return;
            }
            case 9: {
                activity.navigate(1);
                return;
            }
            case 10: {
                PanelScreen panelScreen = new PanelScreen(activity);
                // The screen is stored on the activity before open(), so the reference exists
                // while the panel opens.
                activity.panelScreen = panelScreen;
                panelScreen.open();
                return;
            }
            case 11: {
                activity.reload();
                return;
            }
            case 12: {
                // Only the flag is cleared; no view changes here.
                activity.locked = false;
                return;
            }
            case 13: {
                MenuChoiceHandler handler = new MenuChoiceHandler(activity, 2);
                // String.concat throws NullPointerException if getDeviceId returns null.
                String[] items = new String[]{"Conta e suporte", "ID: ".concat(activity.panel.getDeviceId())};
                MenuDialog.showMenu(activity, "Ajuda", items, "info", 0, handler);
                return;
            }
            case 14: {
                activity.finish();
                return;
            }
            case 15: {
                activity.onBackPressed();
                return;
            }
            case 16: {
                activity.showHome();
                return;
            }
            default: {
                activity.onBackPressed();
                return;
            }
        }
    }
}
