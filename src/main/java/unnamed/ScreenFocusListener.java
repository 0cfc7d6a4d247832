/*
 * Reacts to focus moving anywhere in a view tree, chosen by kind. Kind 0 scrolls the home screen
 * to the top when a card, shortcut or top nav item gains focus; any other kind records whether the
 * focused view's tag starts with "classic-header-".
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

public final class ScreenFocusListener implements ViewTreeObserver.OnGlobalFocusChangeListener {
    public final int kind;
    public final Object target;

    public ScreenFocusListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onGlobalFocusChanged(View oldFocus, final View newFocus) {
        switch (kind) {
        	case 0:
				HomeScreen screen = (HomeScreen)target;
				// Scroll back to the top when focus moves into the header area
        		if (screen.cards.contains(newFocus) || screen.shortcutButtons.contains(newFocus) || screen.topNavItems.contains(newFocus)) {
                    screen.scrollView.scrollTo(0, 0);
                }
				return;
			default:
                final ClassicScreen classic = (ClassicScreen)target;
                // A null view or null tag gives false, since String.valueOf turns a null tag into
                // the text "null", which lacks the prefix.
                if (newFocus != null && String.valueOf(newFocus.getTag()).startsWith("classic-header-")) {
                    classic.headerFocused = true;
                    return;
                }
                classic.headerFocused = false;
				return;
        }
    }
}
