package unnamed;

import android.view.View;

/**
 * Focuses a row's item once the list has scrolled to it, unless a later focus move took a newer
 * token.
 */
public final class FocusScrollTask implements Runnable {
    public final HomeScreen screen;
    public final int token;
    public final RowHolder row;
    public final int item;

    public FocusScrollTask(HomeScreen screen, int token, RowHolder row, int item) {
        this.screen = screen;
        this.token = token;
        this.row = row;
        this.item = item;
    }

    @Override
    public final void run() {
        if (token != screen.focusToken) return;
        View view = row.list.getLayoutManager().findViewByPosition(item);
        if (view != null) view.requestFocus();
    }
}
