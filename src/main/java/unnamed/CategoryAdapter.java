/*
 * Shows each category as a focusable one-line text row. The selected row is drawn in the accent
 * colour. Each row's tag holds its position, which the click and key handlers use to find its
 * Category. A click is passed to the screen's selectCategory. Key events go to
 * LiveTvScreen.onNavKey only on the live screen.
 */
package unnamed;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Rows of a catalogue screen's categories. Choosing one selects it on the screen; on the live
 * screen the D-pad goes through LiveTvScreen.onNavKey.
 */
public final class CategoryAdapter extends RowAdapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnKeyListener {
    public final BaseScreen screen;
    public final List<Category> items;
    /**
     * The highlighted category. It is copied from the screen when the adapter is built and changed
     * afterwards only through setSelectedCategory.
     */
    public String selectedId;

    public CategoryAdapter(BaseScreen screen, List<Category> items) {
        this.screen = screen;
        this.items = items;
        selectedId = screen.selectedCategoryId;
    }

    public final void setSelectedCategory(String id) {
        selectedId = id;
        // Every row is rebound, so the old row loses its highlight and the new one gains it.
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        UiFactory ui = screen.dimens;
        TextView row = ui.text("", 18.0f, -1);
        row.setFocusable(true);
        row.setClickable(true);
        row.setSingleLine(true);
        row.setPadding(ui.dp(16), ui.dp(10), ui.dp(12), ui.dp(10));
        UiFactory.styleFocusable(row, true, ui.dp(8));
        row.setOnClickListener(this);
        row.setOnKeyListener(this);
        row.setLayoutParams(new ViewGroup.MarginLayoutParams(MATCH_PARENT, WRAP_CONTENT));
        return new RecyclerView.ViewHolder(row) {};
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Category category = items.get(position);
        TextView row = (TextView) holder.itemView;
        // The position is written again on each bind, so a recycled row always points at the
        // category it now shows.
        row.setTag(position);
        row.setText(category.name);
        row.setSelected(category.id.equals(selectedId));
        row.setTextColor(category.id.equals(selectedId) ? Colors.accent : -1);
    }

    @Override
    public final void onClick(View view) {
        screen.selectCategory(items.get((Integer) view.getTag()));
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // On screens other than the live one this returns false, leaving the key to the default
        // handling.
        return screen instanceof LiveTvScreen && ((LiveTvScreen) screen).onNavKey(screen.categoryList, (Integer) view.getTag(), keyCode, event);
    }
}
