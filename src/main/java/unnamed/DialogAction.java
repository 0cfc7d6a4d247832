package unnamed;

/**
 * The live search dialog's search: the dialog's text becomes the screen's query, then the dialog
 * closes.
 */
public final class DialogAction implements Runnable {
    public final LiveTvScreen owner;
    public final AppEditText input;
    public final AppDialog dialog;

    public DialogAction(LiveTvScreen owner, AppEditText input, AppDialog dialog, int kind) {
        this.owner = owner;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        new ActionRunnable(owner, input.getText().toString(), 0).run();
        dialog.dialog.dismiss();
    }
}
