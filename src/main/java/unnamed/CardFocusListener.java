package unnamed;

import android.view.View;

/**
 * Focus on a home row's card features its title in the banner and scrolls the row into view.
 * Set on the row's list (index -1), it hands the focus on to the row's last focused card.
 */
public final class CardFocusListener implements View.OnFocusChangeListener {
    public final HomeScreen screen;
    public final RowHolder row;
    public final int index;
    public final ChannelItem item;

    public CardFocusListener(HomeScreen screen, RowHolder row, int index, ChannelItem item) {
        this.screen = screen;
        this.row = row;
        this.index = index;
        this.item = item;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) return;
        if (index >= 0) {
            row.focusedIndex = index;
            screen.featuredItem = item;
            screen.showFeatured();
        }
        screen.moveFocusToRow(screen.rows.indexOf(row), row.focusedIndex);
    }
}
