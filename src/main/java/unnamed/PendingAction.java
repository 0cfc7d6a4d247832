package unnamed;

import android.app.Dialog;

import java.util.function.IntConsumer;

/**
 * One option of a choice dialog: closes the dialog, when given, then hands index to handler.
 */
public final class PendingAction implements Runnable {
    public final Dialog dialog;
    public final IntConsumer handler;
    public final int index;

    public PendingAction(Dialog dialog, IntConsumer handler, int index) {
        this.dialog = dialog;
        this.handler = handler;
        this.index = index;
    }

    @Override
    public final void run() {
        if (dialog != null) dialog.dismiss();
        handler.accept(index);
    }
}
