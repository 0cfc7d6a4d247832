/*
 * Builds one vertical settings row in code and reports clicks through the IntConsumer it was
 * given. The adapter chooses in bind which listener the row gets. Passing the holder itself routes
 * a click to onClick, which hands the row's current adapter position to onSelect.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.function.IntConsumer;

/** One row of the player's settings popups: a text and a sub-text. A click hands its position to onSelect. */
public final class SettingsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final PlayerControls controls;
    public final IntConsumer onSelect;
    public final TextView text;
    public final TextView subText;

    public SettingsViewHolder(PlayerControls controls, IntConsumer onSelect) {
        super(new LinearLayout(controls.getContext()));
        this.controls = controls;
        this.onSelect = onSelect;
        // The cast holds because super was given a LinearLayout, which RecyclerView keeps as
        // itemView.
        LinearLayout row = (LinearLayout) itemView;
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(24, 12, 24, 12);
        row.setFocusable(true);
        // label is called with 18f for the main line and 14f for the sub-text, and they are added
        // in that order so the sub-text sits below.
        row.addView(text = controls.label(18f));
        row.addView(subText = controls.label(14f));
    }

    public int position() {
        return getAdapterPosition();
    }

    public void bind(String main, String sub, View.OnClickListener listener) {
        text.setText(main);
        subText.setText(sub);
        itemView.setOnClickListener(listener);
    }

    @Override
    public void onClick(View view) {
        onSelect.accept(position());
    }
}
