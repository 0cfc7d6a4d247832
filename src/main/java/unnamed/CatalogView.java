/*
 * Builds the films, series or lists screen: a title row above a category column beside a grid
 * column, then fills the categories and starts the first load. loadCategories may change
 * selectedCategoryId in kids mode, and the background collect reads that id, so loadCategories
 * must run before loadContent. For kind "list", collect builds the chosen shortcut list from the
 * local database or from the panel's films and series. Every other kind uses BaseScreen.collect.
 * The grid adapter draws BaseScreen.shown.
 */
package unnamed;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrivik.tv.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * The films and series screen (kind "movie" or "series"), also opened at its children's
 * categories (kids) or at the favourites, and the home shortcuts' lists (kind "list", whose
 * categories are the lists). A chosen title goes to detailsScreen.
 */
public final class CatalogView extends BaseScreen {
    /**
     * These names serve as the display names, the category ids and the case labels in collect.
     * "Lançamentos" and "Recomendações" both take collect's default branch and differ only in the
     * sort key.
     */
    public static final String[] LISTS = {"Minha Lista", "Continuar Assistindo", "Lançamentos", "Mais Vistos", "Recomendações"};
    public final DetailsScreen detailsScreen;
    /**
     * Read by buildLayout for the title and by loadCategories for the filter, so it must be set
     * before open, as ChoiceHandler does.
     */
    public boolean kids;

    public CatalogView(MainActivity activity, String kind) {
        super(activity, kind);
        detailsScreen = new DetailsScreen(activity);
    }

    /** Opens the home shortcut's list named which (one of LISTS). */
    public static void openList(MainActivity activity, String which) {
        CatalogView view = new CatalogView(activity, "list");
        // The id is set before open so the first loadContent collects this list; loadCategories
        // leaves the id alone for kind "list".
        view.selectedCategoryId = which;
        view.open();
    }

    @Override
    public final void buildLayout() {
        activity.openScreen(kind, true);
        activity.currentScreen = this;
        activity.leaveAction = new PairAction(this, null, 2);
        activity.returnAction = new PairAction(this, null, 3);
        LinearLayout content = activity.content;
        content.setPadding(dimens.dp(32), dimens.dp(20), dimens.dp(32), dimens.dp(16));
        // "list" gives "Para você", "movie" gives "Filmes", and any other kind gives "Séries".
        // Kids mode then appends " infantis", e.g. "Filmes infantis".
        String title = kind.equals("list") ? "Para você" : kind.equals("movie") ? "Filmes" : "Séries";
        content.addView(dimens.label(kids ? title + " infantis" : title, 30.0f, -1), new LinearLayout.LayoutParams(MATCH_PARENT, dimens.dp(52)));
        LinearLayout row = activity.horizontalLayout();
        row.setGravity(Gravity.TOP);
        content.addView(row, new LinearLayout.LayoutParams(MATCH_PARENT, 0, 1.0f));
        categoryList = new RecyclerView(activity);
        categoryList.setTag("catalog-categories");
        categoryList.setLayoutManager(new LinearLayoutManager(1));
        row.addView(categoryList, new LinearLayout.LayoutParams(dimens.dp(300), MATCH_PARENT));
        LinearLayout column = activity.verticalLayout();
        row.addView(column, new LinearLayout.LayoutParams(0, MATCH_PARENT, 1.0f));
        subtitleText = dimens.label("", 15.0f, -5263174);
        column.addView(subtitleText, new LinearLayout.LayoutParams(MATCH_PARENT, dimens.dp(28)));
        // Holds "Carregando…" until BaseScreen.update swaps in the not-found text and hides it
        // when there are results.
        statusText = dimens.label("Carregando…", 18.0f, -5263174);
        column.addView(statusText, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        channelGrid = new RecyclerView(activity);
        channelGrid.setTag("catalog-grid");
        channelGrid.setLayoutManager(new GridLayoutManager());
        gridAdapter = new ChannelGridAdapter(this);
        channelGrid.setAdapter(gridAdapter);
        column.addView(channelGrid, new LinearLayout.LayoutParams(MATCH_PARENT, 0, 1.0f));
        // categoryList must exist before loadCategories sets its adapter, and loadCategories must
        // come before loadContent because of the kids selection.
        loadCategories();
        loadContent();
        categoryList.requestFocus();
    }

    /**
     * The lists, or "Todos", "★ Favoritos" and the panel's categories less the hidden ones; in kids
     * mode only the children's categories, the first one selected.
     */
    @Override
    public final void loadCategories() {
        List<Category> list = new ArrayList<>();
        if (kind.equals("list")) {
            for (String name : LISTS) list.add(new Category(name, name));
        } else {
            if (!kids) {
                list.add(new Category("all", "Todos"));
                list.add(new Category("fav", "★ Favoritos"));
            }
            // The prefs key is "hidden_movie" or "hidden_series"; a missing set counts as empty,
            // so nothing is hidden.
            Set<String> hidden = panel.prefs.getStringSet("hidden_" + kind, Collections.emptySet());
            for (Category category : panel.categoriesByKind.getOrDefault(kind, Collections.emptyList())) {
                // In kids mode a category is kept only when its normalized name contains one of
                // these fragments anywhere, since the pattern is wrapped in ".*".
                if (!hidden.contains(category.id) && (!kids || TextNormalizer.normalize(category.name).matches(".*(infantil|kids|crianca|desenho|animac).*"))) list.add(category);
            }
            if (kids) selectedCategoryId = list.isEmpty() ? "" : list.get(0).id;
        }
        // The new adapter copies selectedCategoryId now, so that id must already be final here.
        categoryList.setAdapter(new CategoryAdapter(this, list));
    }

    @Override
    public final List<ChannelItem> collect() throws Exception {
        if (!kind.equals("list")) return super.collect();
        String session = panel.sessionKey;
        List<String> keys = new ArrayList<>();
        switch (selectedCategoryId) {
            case "Minha Lista":
            case "Mais Vistos":
                for (String k : new String[]{"movie", "series"}) {
                    // "Mais Vistos" reads the play history and "Minha Lista" reads the saved list,
                    // films first and then series. Each id becomes a "movie:id" or "series:id"
                    // key.
                    for (String id : selectedCategoryId.equals("Mais Vistos") ? panel.database.history(session, k) : panel.database.listKeys(session, k)) keys.add(k + ":" + id);
                }
                // byKeys keeps the keys' order and drops keys missing from the catalogue; allowed
                // then removes hidden and blocked titles.
                return allowed(byKeys(keys));
            case "Continuar Assistindo":
                // These keys go straight to byKeys, so "episode:" keys are rebuilt from their
                // stored JSON.
                return allowed(byKeys(panel.database.continueWatching(session)));
            default: {
                // Copying into a new list leaves the panel's own lists unchanged by the sort
                // below.
                List<ChannelItem> all = new ArrayList<>(panel.streamsByKind.getOrDefault("movie", Collections.emptyList()));
                all.addAll(panel.streamsByKind.getOrDefault("series", Collections.emptyList()));
                all = allowed(all);
                // SortKeyFunction kind 0 is used for "Lançamentos" and kind 1 for any other list;
                // titles are ordered by ascending key.
                all.sort(Comparator.comparingLong(new SortKeyFunction(selectedCategoryId.equals("Lançamentos") ? 0 : 1)));
                // At most 60 titles are returned, e.g. 250 allowed titles give the first 60 and 12
                // give all 12. The result is a view over the sorted copy.
                return all.subList(0, Math.min(60, all.size()));
            }
        }
    }
}
