package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;

import com.jalrivik.tv.MainActivity;

import java.util.function.IntConsumer;

/**
 * A choice popup whose options close it before handing their index on (ActionRunnable kind 1).
 * onClose, which callers set after open, runs when it is dismissed.
 */
public final class OptionsDialog implements DialogInterface.OnDismissListener {
    public Dialog popup;
    public Runnable onClose;

    public static OptionsDialog open(MainActivity activity, String title, String[] items, String icon, int selected, IntConsumer handler) {
        OptionsDialog options = new OptionsDialog();
        options.popup = AppDialog.showChoice(activity, title, items, icon, selected, handler, options).dialog;
        options.popup.setOnDismissListener(options);
        return options;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (onClose != null) onClose.run();
    }
}
