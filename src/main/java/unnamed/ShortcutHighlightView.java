package unnamed;

import android.content.Context;
import android.view.View;

/**
 * Marks a home shortcut; highlighted tells whether it is marked.
 */
public final class ShortcutHighlightView extends View {
    public boolean highlighted;

    public ShortcutHighlightView(Context context) {
        super(context);
    }
}
