/*
 * Builds one home row and also serves as that row's RecyclerView adapter and card key listener.
 * The constructor places the title, accent bar and list at fixed offsets from top in the screen's
 * contentFrame through placeView. setItems copies the given list and rebinds, and binding hands
 * each card to the screen's bindCard. Vertical D-pad presses are consumed and turned into moveRow
 * calls with -1 or +1.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A home row: title, accent bar and card list, added to contentFrame in that order. D-pad up and
 * down on a card go through moveRow.
 */
public final class RowHolder extends RowAdapter<CardViewHolder> implements View.OnKeyListener {
    public final HomeScreen screen;
    public final TextView title;
    public final RecyclerView list;
    public final ArrayList<ChannelItem> items = new ArrayList<>();
    public int focusedIndex;

    public RowHolder(HomeScreen screen, String name, String tag, float top) {
        this.screen = screen;
        title = screen.createLabel(name, 27, 0xFFFFFFFF);
        screen.placeView(screen.contentFrame, title, 365, top, 800, 36);
        View header = new View(screen.activity);
        header.setBackgroundColor(0xFFF4BA32);
        // The bar sits 3 units left of the title and just under its 36-unit height; the list
        // starts 2 units below the bar, at top + 42.
        screen.placeView(screen.contentFrame, header, 362, top + 36, 64, 4);
        list = new RecyclerView(screen.activity);
        list.setTag(tag);
        list.setId(View.generateViewId());
        list.setFocusable(true);
        // With no item animator, notifyDataSetChanged redraws the cards without change animations.
        list.setItemAnimator(null);
        list.setLayoutManager(new LinearLayoutManager(0));
        list.setAdapter(this);
        // Focus on the list itself goes to CardFocusListener with index -1 and no holder.
        list.setOnFocusChangeListener(new CardFocusListener(screen, this, -1, null));
        screen.placeView(screen.contentFrame, list, 351, top + 42, 1321, 220);
    }

    public final void setItems(List<ChannelItem> items) {
        this.items.clear();
        this.items.addAll(items);
        // Clamps the kept focus into the new range: an index of 5 with 3 items becomes 2, and with
        // no items it becomes 0.
        focusedIndex = Math.min(focusedIndex, Math.max(0, items.size() - 1));
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CardViewHolder holder = new CardViewHolder(screen.activity, screen.scaledWidth(150), screen.scaled(202), screen.scaled(18));
        holder.itemView.setOnKeyListener(this);
        return holder;
    }

    @Override
    public final void onBindViewHolder(CardViewHolder holder, int position) {
        screen.bindCard(holder, this, position);
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only the key-down of up or down is handled, and left and right fall through to the list.
        // Returning true stops the default vertical focus search.
        if (event.getAction() != KeyEvent.ACTION_DOWN || (keyCode != KeyEvent.KEYCODE_DPAD_UP && keyCode != KeyEvent.KEYCODE_DPAD_DOWN)) return false;
        screen.moveRow(this, keyCode == KeyEvent.KEYCODE_DPAD_UP ? -1 : 1);
        return true;
    }
}
