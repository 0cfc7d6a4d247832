/*
 * Adapts a Runnable to a click listener: each click runs action and ignores the clicked view.
 */
package unnamed;

import android.view.View;

public final class RunnableClickListener implements View.OnClickListener {
    public final int kind;
    public final Runnable action;

    public RunnableClickListener(Runnable action, int kind) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        action.run();
    }
}
