/*
 * Stand-in for AndroidX LinearLayoutManager (not served here): lays the items out in a line and
 * keeps a pending scroll position.
 */
package androidx.recyclerview.widget;

import unnamed.LinearLayoutManagerSavedState;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    /** 0 horizontal, 1 vertical. */
    public final int orientation;
    /** Position to scroll to on the next layout, -1 for none. */
    public int pendingScrollPosition = -1;
    /** Offset of that position from the list's start. */
    public int pendingScrollPositionOffset;
    /** Saved state; its anchorPosition is dropped when a new position is set. */
    public LinearLayoutManagerSavedState pendingSavedState;

    public LinearLayoutManager(int orientation) {
        this.orientation = orientation;
    }

    /** Requests a layout, which applies the pending position. */
    public final void requestLayout() {
        if (view != null) view.requestLayout();
    }
}
