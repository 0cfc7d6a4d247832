package unnamed;

import android.view.View;

/**
 * Click listener holding an index, by kind: 0 selects a banner title (target HomeScreen), 1 runs
 * a menu card's action (target Runnable[]), 2 searches a recent query, 3 opens a result and 4
 * types a key (target SearchScreen; index is the character, -1 deletes).
 */
public final class IndexClickListener implements View.OnClickListener {
    public final int index;
    public final int kind;
    public final Object target;

    public IndexClickListener(int index, int kind, Object target) {
        this.index = index;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                HomeScreen screen = (HomeScreen) target;
                screen.featuredItem = null;
                screen.selectedIndex = index;
                screen.refreshHome();
                return;
            }
            case 1:
                ((Runnable[]) target)[index].run();
                return;
            case 2: {
                SearchScreen search = (SearchScreen) target;
                search.queryField.setText(search.recentQueries.get(index));
                search.submit();
                return;
            }
            case 3: {
                SearchScreen search = (SearchScreen) target;
                search.remember();
                new DetailsScreen(search.activity).onItemSelected(search.results.get(index));
                return;
            }
            default:
                ((SearchScreen) target).type(index);
        }
    }
}
