/*
 * Renders the sports screen's leagues as a row of buttons. The count and each label are read from
 * screen.leagues every time the RecyclerView asks, so changes to that list show only once the
 * adapter is notified.
 */
package unnamed;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The leagues of the loaded games; choosing one shows its games (FilterAction kind 1).
 */
public final class LeaguesAdapter extends RowAdapter<RecyclerView.ViewHolder> {
    public final SportsScreen screen;

    public LeaguesAdapter(SportsScreen screen) {
        this.screen = screen;
    }

    @Override
    public final int getItemCount() {
        return screen.leagues.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Every item is a 240dp-wide button that fills the row's height, with 5dp side margins and
        // 6dp top and bottom margins.
        Button button = screen.dimens.button("", "cup", null);
        RecyclerViewLayoutParams params = new RecyclerViewLayoutParams(screen.dimens.dp(240f), MATCH_PARENT);
        params.setMargins(screen.dimens.dp(5f), screen.dimens.dp(6f), screen.dimens.dp(5f), screen.dimens.dp(6f));
        button.setLayoutParams(params);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the button.
        return new RecyclerView.ViewHolder(button) {
        };
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String league = screen.leagues.get(position);
        Button button = (Button) holder.itemView;
        button.setText(league);
        // Selection is set again on every bind, so a recycled button does not keep the highlight
        // of the league it showed before.
        button.setSelected(league.equals(screen.league));
        // The listener captures this bind's league and replaces any listener left from an earlier
        // position.
        button.setOnClickListener(view -> new FilterAction(screen, league, 1).run());
    }
}
