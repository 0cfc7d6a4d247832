/*
 * Feeds the sports screen's visible games to a RecyclerView. Each row is a regular, non-featured
 * GameCardView, 300 dp wide and full height, with small margins, and it is rebound to the game at
 * its position.
 */
package unnamed;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The sports games list: one card for each game the current filter shows.
 */
public final class GamesAdapter extends RowAdapter<RecyclerView.ViewHolder> {
    public final SportsScreen screen;

    public GamesAdapter(SportsScreen screen) {
        this.screen = screen;
    }

    @Override
    public final int getItemCount() {
        // The screen's list is read on every call, so the adapter must be notified after the
        // screen changes it.
        return screen.visible.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        GameCardView card = new GameCardView(screen, false);
        RecyclerViewLayoutParams params = new RecyclerViewLayoutParams(screen.dimens.dp(300f), MATCH_PARENT);
        params.setMargins(screen.dimens.dp(5f), screen.dimens.dp(6f), screen.dimens.dp(5f), screen.dimens.dp(6f));
        card.setLayoutParams(params);
        // An anonymous holder is enough because the card keeps its own views and bound game.
        return new RecyclerView.ViewHolder(card) {
        };
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((GameCardView) holder.itemView).bind(screen.visible.get(position));
    }
}
