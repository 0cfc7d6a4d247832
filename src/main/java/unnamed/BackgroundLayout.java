package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Full-screen layer holding a screen's background image.
 */
public final class BackgroundLayout extends FrameLayout {
    public BackgroundLayout(Context context) {
        super(context);
    }
}
