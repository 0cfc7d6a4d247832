/*
 * Shows the search screen's results as a grid of cards. It reads search.results on every call, so
 * it keeps no copy of the list. Each card shows the title, a type label and the panel's category
 * name. A click goes to IndexClickListener with the position and kind 3.
 */
package unnamed;

import android.view.ViewGroup;

import com.jrplay.lumiaplay.R;

/**
 * The search results grid (kind 0): a card per result, with its type and category; choosing one
 * plays the channel or opens the title's details.
 */
public final class ResultsAdapter extends RowAdapter<CardViewHolder> {
    public final SearchScreen search;
    public final int kind;

    public ResultsAdapter(SearchScreen search, int kind) {
        this.search = search;
        this.kind = kind;
    }

    @Override
    public final int getItemCount() {
        return search.results.size();
    }

    @Override
    public final CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        UiFactory ui = search.ui;
        // A card is 170 by 112 dp, the same size at which the poster is decoded below.
        CardViewHolder holder = new CardViewHolder(search.activity, ui.dp(170f), ui.dp(112f), ui.dp(14f));
        FocusRing.apply(holder.itemView, ui.dp(8f), Colors.accent, false);
        ((RecyclerViewLayoutParams) holder.itemView.getLayoutParams()).setMargins(0, 0, ui.dp(10f), ui.dp(10f));
        return holder;
    }

    @Override
    public final void onBindViewHolder(CardViewHolder holder, int position) {
        ChannelItem item = search.results.get(position);
        holder.caption.setText(item.title);
        // Any kind other than live or movie is labelled as a series.
        holder.typeText.setText(item.kind.equals("live") ? "Canal" : item.kind.equals("movie") ? "Filme" : "Série");
        holder.infoText.setText(search.activity.panel.categoryNameOf(item));
        holder.itemView.setTag("search-result-" + position);
        holder.itemView.setContentDescription(item.title);
        holder.itemView.setOnClickListener(new IndexClickListener(position, 3, search));
        UiFactory ui = search.ui;
        // Decodes at card size and centre-crops; the launcher icon shows while the image loads.
        com.bumptech.glide.GlideApp.with(search.activity).load(item.imageUrl).override(ui.dp(170f), ui.dp(112f)).centerCrop().placeholder(R.drawable.lumi_launcher).into(holder.poster);
    }
}
