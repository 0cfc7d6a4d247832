/*
 * Static helpers that build rounded GradientDrawables and convert dp to pixels.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

public final class RoundedDrawables {
    /** A rounded fill; a stroke above 0 outlines it in Colors.accent. */
    public static GradientDrawable create(int radius, int color, int stroke) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        if (stroke > 0) drawable.setStroke(stroke, Colors.accent);
        return drawable;
    }

    public static int dpToPx(Context context, float value) {
        // Rounds to the nearest pixel: 10 dp at density 1.5 gives 15, and 3 dp gives 4.5, which
        // rounds to 5.
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
