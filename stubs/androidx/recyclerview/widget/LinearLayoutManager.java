/*
 * Stand-in for AndroidX LinearLayoutManager (not served here): lays the items out in a line and
 * keeps a pending scroll position.
 */
package androidx.recyclerview.widget;

import unnamed.ox;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    /** 0 horizontal, 1 vertical. */
    public final int orientation;
    /** Position to scroll to on the next layout, -1 for none. */
    public int w = -1;
    /** Offset of that position from the list's start. */
    public int x;
    /** Saved state; its anchor h is dropped when a new position is set. */
    public ox y;

    public LinearLayoutManager(int orientation) {
        this.orientation = orientation;
    }

    /** Requests a layout, which applies the pending position. */
    public final void h0() {
        if (view != null) view.requestLayout();
    }
}
