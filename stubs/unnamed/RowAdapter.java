/*
 * Stand-in for AndroidX RecyclerView.Adapter (not served here): the members the app's adapters
 * use.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RowAdapter<VH extends RecyclerView.ViewHolder> {
    public RecyclerView view;

    public abstract int getItemCount();

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(VH holder, int position);

    /** Binds the items again in the list that shows this adapter. */
    public final void notifyDataSetChanged() {
        if (view != null) view.bind();
    }
}
