package unnamed;

import android.view.View;

public final class FocusRing {
    /** Makes the view focusable with a color outline drawn over it while focused. */
    public static void apply(View view, int radius, int color, boolean filled) {
        view.setFocusable(true);
        view.setForeground(new RoundedBackground(radius, color, filled, true));
    }
}
