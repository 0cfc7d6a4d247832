/*
 * Stand-in for AndroidX RecyclerView (Google's Maven, not served here): a plain list that binds a
 * view for every item of its adapter, lays them out in a line or a grid and scrolls to keep the
 * focused item in view.
 */
package androidx.recyclerview.widget;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import unnamed.RowAdapter;
import unnamed.RecyclerViewLayoutParams;

public class RecyclerView extends ViewGroup {
    /**
     * In AndroidX, LayoutManager is abstract and is attached through the RecyclerView; here it is
     * a concrete class whose public view field is filled by setLayoutManager.
     */
    public static class LayoutManager {
        public RecyclerView view;

        /** The view bound at position, or null. */
        public View findViewByPosition(int position) {
            // Returns the view of any bound position, even one scrolled out of sight, whereas
            // AndroidX gives null for positions that are not laid out.
            return view == null || position < 0 || position >= view.holders.size() ? null : view.holders.get(position).itemView;
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }

    private final ArrayList<ViewHolder> holders = new ArrayList<>();
    private LayoutManager layout;
    private RowAdapter adapter;
    /** Length of the items along the scrolling axis. */
    private int extent;

    public RecyclerView(Context context) {
        super(context);
        setFocusable(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    public void setLayoutManager(LayoutManager manager) {
        layout = manager;
        manager.view = this;
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layout;
    }

    public void setAdapter(RowAdapter adapter) {
        holders.clear();
        removeAllViews();
        this.adapter = adapter;
        if (adapter == null) return;
        adapter.view = this;
        bind();
    }

    public RowAdapter getAdapter() {
        return adapter;
    }

    /**
     * The animator is ignored here, whereas AndroidX RecyclerView animates item changes through
     * its item animator.
     */
    public void setItemAnimator(Object animator) {}

    /** Scrolls position to the start of the list. */
    public void scrollToPosition(int position) {
        if (layout instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layout).pendingScrollPosition = position;
            ((LinearLayoutManager) layout).pendingScrollPositionOffset = 0;
        }
        requestLayout();
    }

    /** Binds every item, reusing the views already made so focus stays where it is. */
    @SuppressWarnings("unchecked")
    public final void bind() {
        // Creates and binds a view for every item up front, whereas AndroidX RecyclerView binds
        // only the items in view and recycles the rest.
        int count = adapter.getItemCount();
        while (holders.size() > count) removeView(holders.remove(holders.size() - 1).itemView);
        for (int position = 0; position < count; position++) {
            if (position == holders.size()) {
                ViewHolder holder = adapter.onCreateViewHolder(this, 0);
                LayoutParams params = holder.itemView.getLayoutParams();
                addView(holder.itemView, params == null ? generateDefaultLayoutParams() : params instanceof RecyclerViewLayoutParams ? params : new RecyclerViewLayoutParams(params));
                holders.add(holder);
            }
            holders.get(position).position = position;
            adapter.onBindViewHolder(holders.get(position), position);
        }
        requestLayout();
    }

    private boolean vertical() {
        return !(layout instanceof LinearLayoutManager) || ((LinearLayoutManager) layout).orientation == 1;
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams params) {
        return params instanceof RecyclerViewLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new RecyclerViewLayoutParams(WRAP_CONTENT, WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) measureChildWithMargins(getChildAt(i), vertical() ? widthSpec : free, 0, vertical() ? free : heightSpec, 0);
        int[] size = arrange(MeasureSpec.getSize(widthSpec) - getPaddingLeft() - getPaddingRight(), false);
        int width = (vertical() ? size[1] : size[0]) + getPaddingLeft() + getPaddingRight();
        int height = (vertical() ? size[0] : size[1]) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthSpec), resolveSize(height, heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        extent = arrange(getWidth() - getPaddingLeft() - getPaddingRight(), true)[0];
        int offset = vertical() ? getScrollY() : getScrollX();
        if (layout instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) layout;
            View view = layout.findViewByPosition(manager.pendingScrollPosition);
            if (view != null) offset = start(view, false) - manager.pendingScrollPositionOffset;
            manager.pendingScrollPosition = -1;
        }
        scrollAlong(offset);
    }

    /**
     * Places the children in a line, or for a grid in rows of as many cells as fit across, and
     * returns the length along the scrolling axis and the size across it.
     */
    private int[] arrange(int innerWidth, boolean apply) {
        boolean grid = layout instanceof GridLayoutManager;
        int cell = 1, along = 0, across = 0, row = 0;
        if (grid && getChildCount() > 0) cell = Math.max(1, outer(getChildAt(0), true));
        int columns = grid ? Math.max(1, innerWidth / cell) : 1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int x = 0, y = 0;
            if (grid) {
                if (i > 0 && i % columns == 0) {
                    along += row;
                    row = 0;
                }
                x = i % columns * cell;
                y = along;
                row = Math.max(row, outer(child, false));
                across = columns * cell;
            } else {
                if (vertical()) y = along;
                else x = along;
                along += outer(child, !vertical());
                across = Math.max(across, outer(child, vertical()));
            }
            if (apply) {
                RecyclerViewLayoutParams params = (RecyclerViewLayoutParams) child.getLayoutParams();
                x += getPaddingLeft() + params.leftMargin;
                y += getPaddingTop() + params.topMargin;
                child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            }
        }
        return new int[]{along + row, across};
    }

    private static int outer(View child, boolean width) {
        RecyclerViewLayoutParams params = (RecyclerViewLayoutParams) child.getLayoutParams();
        return width ? child.getMeasuredWidth() + params.leftMargin + params.rightMargin : child.getMeasuredHeight() + params.topMargin + params.bottomMargin;
    }

    /** Where the child starts (or ends) along the scrolling axis, inside the padding. */
    private int start(View child, boolean end) {
        return vertical() ? (end ? child.getBottom() : child.getTop()) - getPaddingTop() : (end ? child.getRight() : child.getLeft()) - getPaddingLeft();
    }

    private int viewport() {
        return vertical() ? getHeight() - getPaddingTop() - getPaddingBottom() : getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private void scrollAlong(int offset) {
        int value = Math.max(0, Math.min(offset, extent - viewport()));
        scrollTo(vertical() ? 0 : value, vertical() ? value : 0);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        int position = vertical() ? getScrollY() : getScrollX();
        if (start(child, false) < position) scrollAlong(start(child, false));
        else if (start(child, true) > position + viewport()) scrollAlong(start(child, true) - viewport());
    }
}
