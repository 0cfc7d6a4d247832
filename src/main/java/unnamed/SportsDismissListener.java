package unnamed;

import android.content.DialogInterface;

/**
 * Kind 0: the sports channel dialog was closed; focus returns where it was before it opened.
 */
public final class SportsDismissListener implements DialogInterface.OnDismissListener {
    public final SportsScreen screen;
    public final int kind;

    public SportsDismissListener(SportsScreen screen, int kind) {
        this.screen = screen;
        this.kind = kind;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        screen.dialogOpen = false;
        if (screen.previousFocus != null) screen.previousFocus.requestFocus();
    }
}
