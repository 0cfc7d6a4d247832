package unnamed;

import com.jalrivik.tv.MainActivity;

import java.util.function.IntConsumer;

/**
 * The "Infantil" choice: 0 opens the films, 1 the series, each at its children's categories.
 */
public final class ChoiceHandler implements IntConsumer {
    public final MainActivity activity;

    public ChoiceHandler(MainActivity activity, int kind) {
        this.activity = activity;
    }

    @Override
    public final void accept(int which) {
        CatalogView view = new CatalogView(activity, which == 0 ? "movie" : "series");
        view.kids = true;
        view.open();
    }
}
