package unnamed;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Restyles a login main button as it gains or loses focus, keeping its solid or plain gradient.
 */
public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final LoginScreen screen;
    public final boolean active;

    public FocusChangeListener(LoginScreen screen, boolean active) {
        this.screen = screen;
        this.active = active;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        GradientDrawable background = screen.buildButtonBackground(hasFocus, active);
        if (!hasFocus) background.setStroke(screen.scaleSize(2.0f), -738766);
        view.setBackground(background);
    }
}
