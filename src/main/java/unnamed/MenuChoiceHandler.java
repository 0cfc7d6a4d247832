package unnamed;

import com.jalrivik.tv.MainActivity;

import java.util.function.IntConsumer;

/**
 * Menu choices by kind: 1 the favourites menu (Filmes, Séries, Canais), 2 the help menu ("Conta e
 * suporte"; the device ID line only shows the ID).
 */
public final class MenuChoiceHandler implements IntConsumer {
    public final MainActivity activity;
    public final int kind;

    public MenuChoiceHandler(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void accept(int which) {
        if (kind == 2) {
            if (which == 0) new ActivityAction(activity, 10).run();
            return;
        }
        if (which == 2) {
            LiveTvScreen live = new LiveTvScreen(activity);
            live.open();
            new LiveScreenAction(live, 4).run();
            return;
        }
        CatalogView view = new CatalogView(activity, which == 0 ? "movie" : "series");
        view.selectedCategoryId = "fav";
        view.open();
    }
}
