package unnamed;

import android.content.Context;
import android.widget.Button;

/**
 * The login card's solid buttons, styled by LoginScreen.styleMainButton.
 */
public final class MainButton extends Button {
    public MainButton(Context context) {
        super(context);
    }
}
