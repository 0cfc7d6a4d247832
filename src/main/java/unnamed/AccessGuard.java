package unnamed;

import android.widget.EditText;

import com.jalrivik.tv.MainActivity;

/**
 * The parental PIN lock. The PIN is kept as "pin_hash", the SHA-256 hex of its digits, as the
 * device server stores it. A locked entry asks the PIN once; the right PIN clears activity.locked.
 */
public final class AccessGuard {
    public static boolean isLocked(String section) {
        SharedState state = MainActivity.sharedState;
        return state != null && isLocked(state.activity);
    }

    public static boolean isLocked(MainActivity activity) {
        return activity.locked && !activity.panel.prefs.getString("pin_hash", "").isEmpty();
    }

    public static boolean check(MainActivity activity, String pin) {
        return PanelClient.sha256Hex(pin.trim()).equals(activity.panel.prefs.getString("pin_hash", ""));
    }

    public static void runUnlocked(MainActivity activity, Runnable action) {
        if (!isLocked(activity)) {
            action.run();
            return;
        }
        AppDialog dialog = new AppDialog(activity, "Digite o PIN");
        EditText input = activity.createInput("PIN", true);
        input.setTag("pin-input");
        dialog.content.addView(input);
        dialog.addButton("Confirmar", () -> {
            if (!check(activity, input.getText().toString())) {
                activity.showMessage("PIN incorreto.");
                return;
            }
            dialog.dialog.dismiss();
            new ActivityAction(activity, 12).run();
            action.run();
        });
        dialog.addButton("Cancelar", () -> dialog.dialog.dismiss());
        dialog.show(input);
    }
}
