package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Focuses a list row once it is laid out, unless a newer focus request was made meanwhile.
 */
public final class FocusRunnable implements Runnable {
    public final LiveTvScreen screen;
    public final int requestId;
    public final RecyclerView list;
    public final int position;

    public FocusRunnable(LiveTvScreen screen, int requestId, RecyclerView list, int position, int kind) {
        this.screen = screen;
        this.requestId = requestId;
        this.list = list;
        this.position = position;
    }

    @Override
    public final void run() {
        if (requestId != screen.focusRequestCounter) return;
        View child = list.getLayoutManager().findViewByPosition(position);
        if (child != null) child.requestFocus();
    }
}
