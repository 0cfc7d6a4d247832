package unnamed;

import android.content.Context;
import android.widget.Button;

/**
 * The login card's link-style button, styled by LoginScreen.styleLinkButton.
 */
public final class LinkButton extends Button {
    public LinkButton(Context context) {
        super(context);
        setAllCaps(false);
    }
}
