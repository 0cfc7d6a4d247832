/*
 * Moves between settings sections by following each button's next-focus IDs rather than positions
 * in the array, selecting the section it lands on before focusing that button.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * D-pad on a settings menu button: up and down select the neighbouring section along the buttons'
 * focus chain, right enters the section's panel.
 */
public final class MenuKeyListener implements View.OnKeyListener {
    public final SettingsScreen screen;
    public final int index;

    public MenuKeyListener(SettingsScreen screen, int index) {
        this.screen = screen;
        this.index = index;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only key-down events act; key-up events are left to default handling.
        if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            ArrayList<View> targets = screen.panel.getFocusables(View.FOCUS_FORWARD);
            // Focuses the panel's first focusable view in forward order; if the panel has none,
            // the key is not consumed.
            return !targets.isEmpty() && targets.get(0).requestFocus();
        }
        if (keyCode != KeyEvent.KEYCODE_DPAD_UP && keyCode != KeyEvent.KEYCODE_DPAD_DOWN) return false;
        // Reads the neighbour from this button's next-focus ID for that direction.
        int next = keyCode == KeyEvent.KEYCODE_DPAD_UP ? view.getNextFocusUpId() : view.getNextFocusDownId();
        for (int section = 0; section < screen.buttons.length; section++) {
            if (screen.buttons[section].getId() == next) {
                screen.select(section);
                screen.buttons[section].requestFocus();
                return true;
            }
        }
        // Up or down with no matching button is still consumed, so focus stays on this button.
        return true;
    }
}
