/*
 * Builds a rounded dialog with no platform title bar. Its panel stacks a title, a content column
 * that callers fill and a button row aligned to the end. Closing is reported through onClose.
 * showChoice builds on it: each item becomes a full-width button, and the selected one is marked
 * and focused. Each button holds a PendingAction with the handler and its index, either directly
 * or wrapped in an ActionRunnable of kind 1 when an OptionsDialog is given. The dialog is its own
 * dismiss listener, so onClose may be set at any time before it closes.
 */
package unnamed;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jalrivik.tv.MainActivity;

import java.util.function.IntConsumer;

/**
 * A titled dialog: callers fill content and add buttons to buttonRow. onClose runs when it closes.
 */
public final class AppDialog implements DialogInterface.OnDismissListener {
    public final UiFactory ui;
    public final Dialog dialog;
    public final AppTextView title;
    public final LinearLayout content, buttonRow;
    public Runnable onClose;

    public AppDialog(MainActivity activity, String title) {
        ui = new UiFactory(activity);
        dialog = new Dialog(activity);
        // Drops the platform title bar; the title is drawn by the AppTextView inside the panel
        // instead.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout panel = activity.verticalLayout();
        panel.setPadding(ui.dp(28), ui.dp(22), ui.dp(28), ui.dp(22));
        panel.setBackground(new RoundedPanelDrawable(ui.dp(14)));
        this.title = ui.text(title, 24, Colors.accent);
        this.title.setCompoundDrawablePadding(ui.dp(10));
        panel.addView(this.title);
        content = activity.verticalLayout();
        panel.addView(content);
        buttonRow = activity.horizontalLayout();
        buttonRow.setGravity(Gravity.END);
        buttonRow.setPadding(0, ui.dp(18), 0, 0);
        panel.addView(buttonRow, MATCH_PARENT, WRAP_CONTENT);
        // Fixes the panel at 520 dp wide and lets its height follow the content.
        dialog.setContentView(panel, new ViewGroup.LayoutParams(ui.dp(520), WRAP_CONTENT));
        // A transparent window background lets only the rounded panel drawable show, not the
        // default window frame around it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Registering this object makes onDismiss, and so onClose, run however the dialog is
        // dismissed.
        dialog.setOnDismissListener(this);
    }

    public final Button addButton(String label, Runnable action) {
        Button button = ui.button(label, null, action);
        // Buttons are appended in order to the end-aligned row, each 48 dp tall.
        buttonRow.addView(button, WRAP_CONTENT, ui.dp(48));
        return button;
    }

    public final void show(View focus) {
        dialog.show();
        // Focus is requested after show so the view is in the visible window; with a null focus
        // the dialog keeps its default focus.
        if (focus != null) focus.requestFocus();
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        if (onClose != null) onClose.run();
    }

    /** Lists items as buttons tagged "choice-N"; choosing one closes the dialog and hands N to handler. */
    public static AppDialog showChoice(MainActivity activity, String title, String[] items, String icon, int selected, IntConsumer handler) {
        return showChoice(activity, title, items, icon, selected, handler, null);
    }

    static AppDialog showChoice(MainActivity activity, String title, String[] items, String icon, int selected, IntConsumer handler, OptionsDialog options) {
        AppDialog choice = new AppDialog(activity, title);
        UiFactory ui = choice.ui;
        choice.title.setCompoundDrawables(new IconDrawable(ui.dp(26), 0, icon), null, null, null);
        for (int index = 0; index < items.length; index++) {
            // Without options, the PendingAction is given the dialog. With options, it is given no
            // dialog and is wrapped in an ActionRunnable of kind 1 together with the options
            // dialog.
            Button button = ui.button(items[index], null, options == null ? new PendingAction(choice.dialog, handler, index) : new ActionRunnable(options, new PendingAction(null, handler, index), 1));
            button.setTag(IdFormatter.format(index, "choice-"));
            button.setGravity(Gravity.CENTER_VERTICAL);
            button.setSelected(index == selected);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MATCH_PARENT, ui.dp(52));
            params.topMargin = ui.dp(8);
            choice.content.addView(button, params);
        }
        // Clamps selected into the item range, so -1 focuses the first button and a too-large
        // index the last; for example, selected 7 with 3 items focuses button 2. With no items
        // getChildAt(0) returns null and show skips focusing.
        choice.show(choice.content.getChildAt(Math.max(0, Math.min(selected, items.length - 1))));
        return choice;
    }
}
