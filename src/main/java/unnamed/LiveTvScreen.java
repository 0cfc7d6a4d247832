/*
 * Builds and drives the live TV screen: a fixed 1280×720 guide with top navigation, a category
 * list, a searchable channel list and a programme card for the selected channel. buildLayout
 * creates every view and stores the ones later methods need in fields, then fills the categories
 * and starts loading content. D-pad keys move focus between the two lists through onNavKey and
 * moveFocus. Selecting a channel goes through showChannel. That method draws a cached schedule
 * right away, or shows a loading state and posts a delayed refresh task. updateSchedule turns a
 * JSON programme array into rows, and skips the rebuild when nothing changed.
 */
package unnamed;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.res.ColorStateList;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrivik.tv.MainActivity;

import java.util.Comparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LiveTvScreen extends BaseScreen {

    // Card EPG
    public FrameLayout previewContainer;
    public FrameLayout epgCard;
    public ImageView epgLogo;
    public AppTextView epgTitle;
    public LinearLayout scheduleList;
    public ScrollView scheduleScroll;
    public AppTextView epgTextX;
    public AppTextView epgTextY;
    public AppTextView epgTextZ;
    public ProgressBar loadingBar;
    public Button watchButton;
    public Button guideButton;
    public Button audioButton;

    public AppTextView categoryTitle;

    /**
     * currentChannel is replaced on every showChannel call, before the schedule lookup.
     */
    public ChannelItem  epgSelection;
    public ChannelItem  currentChannel;
    /**
     * Both pending handles are cancelled at the start of each showChannel, so at most one delayed
     * refresh is posted at any time.
     */
    public Future        pendingFuture;
    public EpgRefreshTask   pendingEpgTask;
    /**
     * Incremented on each showChannel; the new value is handed to the refresh task created for
     * that call.
     */
    public int           requestCounter;
    /**
     * Holds the channel id plus the rendered schedule text (or "loading"); updateSchedule compares
     * against it to skip identical redraws.
     */
    public String        lastScheduleKey   = "";
    /**
     * Keyed by channel id with JSONArray values; showChannel reads it to decide whether a network
     * refresh is needed.
     */
    public final LruMap scheduleCache  = new LruMap(48, 0.75f, true, 1);
    public final UiFactory ui;
    /**
     * focusRequestCounter numbers each moveFocus call; the two index fields remember the last
     * clamped position in the grid and in the category list for LEFT/RIGHT jumps.
     */
    public int focusRequestCounter, lastGridIndex, lastCategoryIndex;
    public Button firstNavButton, searchButton, favoritesButton, settingsButton;

    public LiveTvScreen(MainActivity activity) {
        super(activity, "live");
        ui = new UiFactory(activity);
    }

    @Override
    public final void buildLayout() {
        // The screen is registered and the activity's current screen, leave and return actions are
        // set before root is cleared, so later callbacks reach this instance.
        activity.openScreen("live", true);
        activity.currentScreen = this;
        activity.leaveAction = new LiveScreenAction(this, 5);
        activity.returnAction = new LiveScreenAction(this, 11);
        activity.root.removeAllViews();
        previewContainer = new FrameLayout(activity);
        previewContainer.setTag("live-preview");
        activity.root.addView(previewContainer, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        activity.previewContainer = previewContainer;
        final FrameLayout guide = new FrameLayout(activity);
        guide.setTag("lumi-live-guide");
        guide.setBackgroundColor(-15987439);
        // Gravity 17 is Gravity.CENTER, so the 1280×720 guide stays centred on screens of any
        // size, with the preview container behind it.
        activity.root.addView(guide, new FrameLayout.LayoutParams(ui.px(1280), ui.px(720), 17));
        activity.root.setBackgroundColor(-15987439);
        placeView(guide, new LogoView(activity), 30, 10, 180, 44);
        String[] labels = {"INÍCIO", "TV AO VIVO", "FILMES", "SÉRIES", "INFANTIL"};
        Runnable[] actions = {new LiveScreenAction(this, 12), new LiveScreenAction(this, 13), new LiveScreenAction(this, 0), new LiveScreenAction(this, 1), new LiveScreenAction(this, 2)};
        // Each nav button sits at x = index*117 + 235, for example 235, 352, 469, 586, 703; only
        // index 1 is marked selected and gets a filled background.
        for (int index = 0; index < 5; index += 1 ) {
            Button button = ButtonFactory.create(ui, labels[index], null, IdFormatter.format(index, "live-nav-"), actions[index]);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, ui.px(16));
            button.setPadding(0, 0, 0, 0);
            button.setSelected(index == 1);
            button.setBackground(new RoundedBackground(ui.px(22), index == 1 ? -14408146 : 0));
            placeView(guide, button, (index * 117) + 235, 12, 112, 40);
            // Kept so that UP on the first category row can return focus to the navigation bar.
            if (index == 0) firstNavButton = button;
            button.setOnKeyListener(new KeyHandler(this, 0));
        }
        searchButton = createHeaderButton("Buscar", "search", new LiveScreenAction(this, 3));
        favoritesButton = createHeaderButton("Favoritos", "heart", new LiveScreenAction(this, 4));
        settingsButton = createHeaderButton("Configurações", "settings", new ActivityAction(activity, 6));
        placeView(guide, searchButton, 1090, 12, 42, 40);
        placeView(guide, favoritesButton, 1143, 12, 42, 40);
        placeView(guide, settingsButton, 1196, 12, 42, 40);
        placeView(guide, ui.label("TV ao vivo", 28.0f, -1), 35, 72, 325, 44);
        RecyclerView recyclerView = new RecyclerView(activity);
        categoryList = recyclerView;
        recyclerView.setId(View.generateViewId());
        categoryList.setTag("catalog-categories");
        // Item animations are turned off for both lists, so replacing data swaps rows without
        // animated transitions.
        categoryList.setLayoutManager(new LinearLayoutManager(1));
        categoryList.setItemAnimator(null);
        placeView(guide, categoryList, 30, 125, 330, 568);
        AppTextView textView = ui.label("Todos os canais", 20.0f, -1);
        categoryTitle = textView;
        placeView(guide, textView, 377, 79, 235, 29);
        AppTextView subtitleView = ui.label("", 15.0f, -5263174);
        subtitleText = subtitleView;
        placeView(guide, subtitleView, 377, 108, 230, 24);
        placeView(guide, ui.label("Buscar canal", 14.0f, -5263174), 610, 73, 220, 22);
        queryInput = activity.createInput("Buscar...", false);
        queryInput.setTag("live-query");
        queryInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, ui.px(18));
        queryInput.setPadding(ui.px(15), 0, ui.px(12), 0);
        queryInput.setSingleLine(true);
        queryInput.setBackground(new RoundedBackground(ui.px(8), -15066335));
        placeView(guide, queryInput, 610, 98, 220, 45);
        RecyclerView recyclerView2 = new RecyclerView(activity);
        channelGrid = recyclerView2;
        recyclerView2.setId(View.generateViewId());
        channelGrid.setTag("catalog-grid");
        channelGrid.setLayoutManager(new LinearLayoutManager(1));
        channelGrid.setItemAnimator(null);
        placeView(guide, channelGrid, 375, 153, 455, 540);
        ChannelGridAdapter channelGridAdapter = new ChannelGridAdapter(this);
        gridAdapter = channelGridAdapter;
        channelGrid.setAdapter(channelGridAdapter);
        AppTextView loadingText = ui.label("Preparando canais…", 18.0f, -5263174);
        statusText = loadingText;
        loadingText.setGravity(Gravity.CENTER);
        placeView(guide, statusText, 375, 230, 455, 100);
        FrameLayout frameLayout2 = new FrameLayout(activity);
        epgCard = frameLayout2;
        frameLayout2.setTag("live-epg-card");
        epgCard.setBackground(RoundedDrawables.create(ui.px(16), -14671576, 0));
        placeView(guide, epgCard, 845, 72, 385, 621);
        ImageView imageView = new ImageView(activity);
        epgLogo = imageView;
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        epgLogo.setTag("live-epg-logo");
        placeView(epgCard, epgLogo, 18, 18, 64, 60);
        AppTextView titleView = ui.label("Selecione um canal", 20.0f, -1);
        epgTitle = titleView;
        titleView.setMaxLines(2);
        placeView(epgCard, epgTitle, 88, 19, 279, 60);
        placeView(epgCard, ui.label("Programação", 18.0f, -13254955), 18, 94, 350, 28);
        ScrollView scrollView = new ScrollView(activity);
        scheduleScroll = scrollView;
        scrollView.setTag("live-schedule-scroll");
        scheduleScroll.setFillViewport(true);
        scheduleScroll.setFocusable(true);
        placeView(epgCard, scheduleScroll, 18, 128, 349, 423);
        LinearLayout column = activity.verticalLayout();
        scheduleList = column;
        scheduleScroll.addView(column, new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        // The watch and guide buttons are enabled again in showChannel once a channel is chosen.
        watchButton = ButtonFactory.create(ui, "Assistir", "play", "live-tv", new LiveScreenAction(this, 7));
        guideButton = ButtonFactory.create(ui, "Guia", "calendar", "live-epg", new LiveScreenAction(this, 8));
        audioButton = ButtonFactory.create(ui, "Áudio", null, "live-audio", new LiveScreenAction(this, 9));
        placeView(epgCard, watchButton, 18, 566, 130, 40);
        placeView(epgCard, guideButton, 156, 566, 105, 40);
        placeView(epgCard, audioButton, 269, 566, 98, 40);
        // The audio button is shown but stays out of focus order and can't be pressed.
        audioButton.setEnabled(false);
        audioButton.setFocusable(false);
        AppTextView statusView = ui.label("", 14.0f, -5263174);
        activity.playerStatus = statusView;
        statusView.setTag("live-player-status");
        placeView(guide, activity.playerStatus, 375, 695, 455, 23);
        epgTextX = ui.label("", 14.0f, -1);
        epgTextY = ui.label("", 14.0f, -1);
        epgTextZ = ui.label("", 14.0f, -1);
        ui.label("", 14.0f, -1);
        ui.label("", 14.0f, -1);
        ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        loadingBar = progressBar;
        progressBar.setMax(1000);
        // DOWN from the search field goes to the channel list, and LEFT from the watch button
        // returns to it.
        queryInput.setNextFocusDownId(channelGrid.getId());
        queryInput.setOnKeyListener(new KeyHandler(this, 1));
        watchButton.setNextFocusLeftId(channelGrid.getId());
        // Categories are filled before the debounced query watcher is attached, and loadContent
        // runs last, once every view it may touch exists.
        loadCategories();
        LiveScreenAction searchAction = new LiveScreenAction(this, 10);
        queryInput.addTextChangedListener(new DebouncedTextWatcher(activity, searchAction));
        loadContent();
    }

    @Override
    public final void loadCategories() {
        // Three fixed entries always come first, then the panel's live categories in their given
        // order.
        ArrayList items = new ArrayList();
        items.add(new Category("all", "Todos os canais"));
        items.add(new Category("fav", "★ Favoritos"));
        items.add(new Category("recent", "Histórico"));
        // Category ids in the "hidden_live" preference set are left out; a missing preference or a
        // missing "live" list yields just the three fixed entries.
        Set<String> idSet = panel.prefs.getStringSet("hidden_live", Collections.emptySet());
        List<Category> existing = panel.categoriesByKind.getOrDefault("live", Collections.emptyList());
        for (Category category : existing) {
            if (!idSet.contains(category.id)) items.add(category);
        }
        categoryList.setAdapter(new CategoryAdapter(this, items));
    }

    /**
     * Delegates to ButtonFactory.place with this screen's UiFactory, so x, y, width and height are
     * in the 1280×720 design units that ui.px scales.
     */
    public final void placeView(FrameLayout frameLayout, View view, int x, int y, int width, int height) {
        ButtonFactory.place(frameLayout, view, ui, x, y, width, height);
    }

    /**
     * Clamps the target into the adapter's range, for example position 7 with 5 items gives 4 and
     * position -1 gives 0, and records it as the last index of that list. If the row is already
     * laid out it takes focus at once. Otherwise the list scrolls there and a FocusRunnable tagged
     * with this call's request number is posted for the next animation frame. An empty or
     * adapter-less list sends focus to the search button.
     */
    public final void moveFocus(RecyclerView recyclerView, int position) {
        int requestId = ++focusRequestCounter;
        int count = recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
        if (count == 0) { searchButton.requestFocus(); return; }
        int target = Math.max(0, Math.min(position, count - 1));
        if (recyclerView == channelGrid) lastGridIndex = target; else lastCategoryIndex = target;
        View child = recyclerView.getLayoutManager().findViewByPosition(target);
        if (child != null) { child.requestFocus(); return; }
        recyclerView.scrollToPosition(target);
        recyclerView.postOnAnimation(new FocusRunnable(this, requestId, recyclerView, target, 0));
    }

    public final Button createHeaderButton(String label, String icon, Runnable runnable) {
        // Header buttons have no visible text, so the label goes into the content description
        // instead; the view tag is built from the icon name.
        Button button = ButtonFactory.create(ui, "", icon, "live-header-" + icon, runnable);
        button.setContentDescription(label);
        button.setPadding(ui.px(9), 0, 0, 0);
        button.setBackground(new RoundedBackground(ui.px(20), 0));
        return button;
    }

    /**
     * Loads the channel logo with Glide at 72 px, centre-cropped, with a placeholder until the
     * image arrives. Any delayed refresh still waiting and any running fetch are cancelled. The
     * cached schedule, or null, is drawn at once. Without a cached schedule, a new EpgRefreshTask
     * is posted 280 ms later; fast channel changes therefore leave only the last task queued.
     */
    public final void showChannel(final ChannelItem channelItem) {
        currentChannel = channelItem;
        epgTitle.setText(channelItem.title);
        ImageRequests requests = com.bumptech.glide.GlideApp.with(activity);
        Handler handler = activity.handler;
        requests.load(channelItem.imageUrl)
            .override(ui.px(72), ui.px(72))
            .centerCrop()
            .placeholder(com.jrplay.lumiaplay.R.drawable.lumi_launcher)
            .into(epgLogo);
        watchButton.setEnabled(true);
        guideButton.setEnabled(true);
        int requestId = ++requestCounter;
        if (pendingEpgTask != null) handler.removeCallbacks(pendingEpgTask);
        if (pendingFuture != null) pendingFuture.cancel(true);
        JSONArray array = (JSONArray) scheduleCache.get(channelItem.id);
        updateSchedule(channelItem, array);
        // A cache hit ends here, so no refresh task is created for channels whose schedule is
        // already stored.
        if (array != null) return;
        pendingEpgTask = new EpgRefreshTask(this, channelItem, requestId, 0);
        handler.postDelayed(pendingEpgTask, 280L);
    }

    /**
     * Handles only key-down events with a valid row position, and returns true for the four
     * directions it consumes. LEFT inside the category list is swallowed without moving, and DOWN
     * past the last row stays on the last row because moveFocus clamps. Any other key returns
     * false.
     */
    public final boolean onNavKey(RecyclerView recyclerView, int position, int keyCode, KeyEvent keyEvent) {
        if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) return false;
        if (position < 0) return false;

        boolean isLeftNav = (recyclerView == this.categoryList);

        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (position == 0) {
                // At the top row, the category list hands focus to the first nav button and the
                // channel list hands it to the search field.
                View topView = isLeftNav ? firstNavButton : this.queryInput;
                topView.requestFocus();
            } else {
                moveFocus(recyclerView, position - 1);
            }
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            moveFocus(recyclerView, position + 1);
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (!isLeftNav) moveFocus(categoryList, lastCategoryIndex);
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (isLeftNav) {
                moveFocus(channelGrid, lastGridIndex);
            } else {
                // RIGHT from a channel row skips the rest of the card and goes straight to the
                // watch button.
                watchButton.requestFocus();
            }
            return true;
        }

        return false;
    }

    /**
     * Rebuilds the programme list for a channel. A null schedule means "still loading", and a
     * non-null one with no programmes left shows an unavailable message. Programmes are kept if
     * their stop time, taken from stop_timestamp or else end_timestamp, is zero (unknown) or later
     * than now in Unix seconds. The survivors are sorted and at most 30 are drawn. The programme
     * currently airing gets a highlighted row with a 0–1000 progress bar.
     */
    public final void updateSchedule(ChannelItem channelItem, JSONArray schedule) {
        String key = channelItem.id + ":" + (schedule == null ? "loading" : schedule.toString());
        // The key includes the full JSON text, so calling again with the same channel and
        // identical data leaves the views untouched.
        if (key.equals(lastScheduleKey)) return;
        lastScheduleKey = key;
        scheduleList.removeAllViews();
        long now = System.currentTimeMillis() / 1000L;
        ArrayList upcoming = new ArrayList();
        if (schedule != null) {
            for (int index = 0; index < schedule.length(); index += 1 ) {
                JSONObject program = schedule.optJSONObject(index);
                if (program != null) {
                    long stop = JsonTimeReader.read("stop_timestamp", program);
                    if (stop == 0) stop = JsonTimeReader.read("end_timestamp", program);
                    if (stop == 0 || stop > now) upcoming.add(program);
                }
            }
        }
        upcoming.sort(Comparator.comparingLong(new SortKeyFunction(2)));
        if (upcoming.isEmpty()) {
            TextView emptyView = ui.label(schedule == null ? "Carregando programação…" : "Programação indisponível", 17.0f, -5263174);
            emptyView.setMaxLines(2);
            scheduleList.addView(emptyView, new LinearLayout.LayoutParams(MATCH_PARENT, ui.px(60)));
            return;
        }
        // A second pass over the raw array looks for the airing programme. A candidate needs start
        // > 0, stop > start and start ≤ now < stop, and the one with the latest start wins when
        // several overlap.
        long currentStart = 0;
        long currentStop = 0;
        long nextStart = Long.MAX_VALUE;
        JSONObject currentProgram = null;
        if (schedule != null) {
            for (int index = 0; index < schedule.length(); index += 1 ) {
                JSONObject program = schedule.optJSONObject(index);
                if (program != null) {
                    long start = JsonTimeReader.read("start_timestamp", program);
                    long stop = JsonTimeReader.read("stop_timestamp", program);
                    if (stop == 0) stop = JsonTimeReader.read("end_timestamp", program);
                    if (start > 0 && stop > start) {
                        if (start <= now && now < stop && start >= currentStart) {
                            currentProgram = program;
                            currentStart = start;
                            currentStop = stop;
                        }
                        if (start > now && start < nextStart) {
                            nextStart = start;
                        }
                    }
                }
            }
        }
        // Only the first 30 sorted entries become rows, which keeps long guides from creating
        // hundreds of views.
        for (JSONObject entry : (List<JSONObject>) upcoming.subList(0, Math.min(30, upcoming.size()))) {
            LinearLayout row = activity.horizontalLayout();
            row.setGravity(Gravity.TOP);
            long start = JsonTimeReader.read("start_timestamp", entry);
            // This is a reference comparison; it matches because both passes take the same
            // JSONObject instances from the same array.
            boolean isCurrent = entry == currentProgram;

            // Rows without a start timestamp show a dash instead of a time.
            TextView timeView = ui.label(start > 0 ? JsonTimeReader.formatTime(start) : "—", 16.0f, isCurrent ? -13254955 : -5263174);
            row.addView(timeView, new LinearLayout.LayoutParams(ui.px(58), ui.px(32)));

            ViewGroup column = activity.verticalLayout();
            TextView titleView = ui.label(PanelClient.decodeBase64(entry.optString("title", "Programa")), 17.0f, isCurrent ? -1 : -5263174);
            titleView.setMaxLines(2);
            column.addView(titleView, new LinearLayout.LayoutParams(MATCH_PARENT, ui.px(47)));
            if (isCurrent) {
                ProgressBar pb = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
                pb.setMax(1000);
                int progress = 0;
                if (currentProgram != null) {
                    // Progresso do programa atual, de 0 a 1000
                    long elapsed = (now - currentStart) * 1000L / (currentStop - currentStart);
                    progress = (int) Math.max(0, Math.min(1000, elapsed));
                }
                pb.setProgress(progress);
                pb.setProgressTintList(ColorStateList.valueOf(-13254955));
                column.addView(pb, new LinearLayout.LayoutParams(MATCH_PARENT, ui.px(3)));
            }
            row.addView(column, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1.0f));
            // The current programme's row is 65 units tall instead of 55, to fit the progress bar
            // under its title.
            scheduleList.addView(row, new LinearLayout.LayoutParams(MATCH_PARENT, ui.px(isCurrent ? 65 : 55)));
        }
        // Each rebuild scrolls back to the top, so a new channel's list starts at its first entry.
        scheduleScroll.scrollTo(0, 0);
    }
}
