/*
 * Dismisses the dialog it was built with each time it is run as a Runnable.
 */
package unnamed;

import android.app.Dialog;

public final class DialogDismissAction implements Runnable {
    public final Dialog dialog;

    public DialogDismissAction(Dialog dialog, int kind) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        dialog.dismiss();
    }
}
