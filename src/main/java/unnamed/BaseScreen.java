package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrivik.tv.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Future;

import org.json.JSONObject;

/**
 * Base of the catalogue screens (live channels, films, series, the home lists): a category list and
 * a grid of the selected category's items. Items are collected off the main thread; a load whose
 * loadCounter is no longer current is dropped. The search field, when the screen has one, filters
 * the grid.
 */
public abstract class BaseScreen extends QueryState {
    public final MainActivity activity;
    public final PanelClient panel;
    public final String kind;
    public final UiFactory dimens;
    public final PlayerControls controller;
    public final View.OnKeyListener keyHandler = new KeyHandler(this, 2);
    public RecyclerView categoryList;
    public RecyclerView channelGrid;
    public AppEditText queryInput;
    public AppTextView statusText;
    public AppTextView subtitleText;
    public ChannelGridAdapter gridAdapter;
    public List<ChannelItem> items = new ArrayList<>();
    public final List<ChannelItem> shown = new ArrayList<>();
    public String selectedCategoryId = "all";
    public boolean loading;
    public boolean reloadRequested;
    public boolean visible = true;
    public int loadCounter;
    public Future pendingLoad;

    public BaseScreen(MainActivity activity, String kind) {
        this.activity = activity;
        this.panel = activity.panel;
        this.kind = kind;
        dimens = new UiFactory(activity);
        controller = new PlayerControls(activity);
    }

    public abstract void buildLayout();

    public abstract void loadCategories();

    public final void open() {
        buildLayout();
        activity.keyHandler = keyHandler;
        if (this instanceof LiveTvScreen) activity.liveScreen = (LiveTvScreen) this;
    }

    public final void show() {
        open();
    }

    public final void selectCategory(Category category) {
        new ActionRunnable(this, category, 9).run();
        if (this instanceof LiveTvScreen) ((LiveTvScreen) this).categoryTitle.setText(category.name);
    }

    public final void loadContent() {
        loading = true;
        if (pendingLoad != null) pendingLoad.cancel(true);
        pendingLoad = panel.workerExecutor.submit(new PairAction(this, ++loadCounter, 0));
    }

    /** Runs off the main thread: the selected category's items, less hidden and blocked ones. */
    public List<ChannelItem> collect() throws Exception {
        panel.needsRefresh(kind);
        List<ChannelItem> list = new ArrayList<>();
        String id = selectedCategoryId;
        if (id.equals("fav") || id.equals("recent")) {
            List<String> keys = new ArrayList<>();
            for (String itemId : id.equals("fav") ? panel.database.listKeys(panel.sessionKey, kind) : panel.database.history(panel.sessionKey, kind)) keys.add(kind + ":" + itemId);
            list = byKeys(keys);
        } else {
            for (ChannelItem item : panel.streamsByKind.getOrDefault(kind, Collections.emptyList())) {
                if (id.equals("all") || id.equals(item.categoryId)) list.add(item);
            }
        }
        return allowed(list);
    }

    /** Items for "kind:id" keys, in the keys' order; an episode comes from the JSON stored when it was played. */
    public final List<ChannelItem> byKeys(List<String> keys) throws Exception {
        HashMap<String, ChannelItem> index = new HashMap<>();
        for (String k : new String[]{"live", "movie", "series"}) {
            for (ChannelItem item : panel.streamsByKind.getOrDefault(k, Collections.emptyList())) index.put(k + ":" + item.id, item);
        }
        List<ChannelItem> list = new ArrayList<>();
        for (String key : keys) {
            ChannelItem item = index.get(key);
            String body = item == null && key.startsWith("episode:") ? panel.database.load(-1, panel.sessionKey, key) : null;
            if (body != null) item = new ChannelItem("episode", new JSONObject(body));
            if (item != null) list.add(item);
        }
        return list;
    }

    public final List<ChannelItem> allowed(List<ChannelItem> list) {
        List<ChannelItem> result = new ArrayList<>();
        for (ChannelItem item : list) if (!panel.isHidden(item) && !panel.isBlocked(item)) result.add(item);
        return result;
    }

    @Override
    public final void refresh() {
        if (queryInput != null) queryInput.setText(query);
    }

    /**
     * Redraws the grid. With reloadRequested the search filter is applied again. A load that was
     * stopped while the screen was away is started again.
     */
    public final void update() {
        if (!visible) return;
        if (loading) {
            if (pendingLoad == null || pendingLoad.isDone()) loadContent();
            return;
        }
        if (reloadRequested) {
            reloadRequested = false;
            filter = TextNormalizer.normalize(queryInput == null ? "" : queryInput.getText().toString());
            shown.clear();
            for (ChannelItem item : items) if (TextNormalizer.normalize(item.title).contains(filter)) shown.add(item);
        }
        gridAdapter.notifyDataSetChanged();
        boolean live = kind.equals("live");
        subtitleText.setText(shown.size() + (live ? " canais" : " títulos"));
        statusText.setText(live ? "Nenhum canal encontrado" : "Nenhum título encontrado");
        statusText.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
