package unnamed;

import android.view.KeyEvent;
import android.view.View;

/**
 * D-pad keys of the catalogue screens, by kind: 0 the live screen's top tabs (DOWN to the last
 * category), 1 its search field (DOWN to the last channel), 2 a whole screen (with nothing
 * focused, a D-pad key focuses the category list).
 */
public final class KeyHandler implements View.OnKeyListener {
    public final Object target;
    public final int kind;

    public KeyHandler(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
        switch (kind) {
            case 0:
                if (keyCode != KeyEvent.KEYCODE_DPAD_DOWN) return false;
                new LiveScreenAction((LiveTvScreen) target, -1).run();
                return true;
            case 1: {
                if (keyCode != KeyEvent.KEYCODE_DPAD_DOWN) return false;
                LiveTvScreen screen = (LiveTvScreen) target;
                screen.moveFocus(screen.channelGrid, screen.lastGridIndex);
                return true;
            }
            default: {
                BaseScreen screen = (BaseScreen) target;
                if (screen.activity.root.findFocus() != null || keyCode < KeyEvent.KEYCODE_DPAD_UP || keyCode > KeyEvent.KEYCODE_DPAD_CENTER) return false;
                return screen.categoryList.requestFocus();
            }
        }
    }
}
