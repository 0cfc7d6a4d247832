package unnamed;

import android.view.KeyEvent;
import android.view.View;

/**
 * Key listener that branches on kind; the target's type depends on kind.
 */
public final class KeyListener implements View.OnKeyListener {
    public final int kind;
    public final Object target;

    public KeyListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        switch (kind) {
            // D-pad down from the search count label goes to the first result.
            case 0: {
                if (event.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_DPAD_DOWN) return false;
                View first = ((SearchScreen) target).resultsList.getLayoutManager().findViewByPosition(0);
                return first != null && first.requestFocus();
            }
            // The login screen's link button clicks on the D-pad centre or Enter going down.
            case 1:
                if (event.getAction() != KeyEvent.ACTION_DOWN || (keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER)) return false;
                ((View) target).performClick();
                return true;
        }
        return false;
    }
}
