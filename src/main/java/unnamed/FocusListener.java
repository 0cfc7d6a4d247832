package unnamed;

import android.view.View;

/**
 * Focus listener that branches on kind: 0 restyles a login link button.
 */
public final class FocusListener implements View.OnFocusChangeListener {
    public final LoginScreen screen;
    public final int kind;

    public FocusListener(LoginScreen screen, int kind) {
        this.screen = screen;
        this.kind = kind;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        view.setBackground(screen.buildButtonBackground(hasFocus, false));
    }
}
