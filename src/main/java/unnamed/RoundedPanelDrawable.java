package unnamed;

import android.graphics.drawable.GradientDrawable;

/**
 * Dark translucent panel with a faint outline.
 */
public final class RoundedPanelDrawable extends GradientDrawable {
    public RoundedPanelDrawable(float radius) {
        setCornerRadius(radius);
        setColor(0xE6121212);
        setStroke(1, 0x33FFFFFF);
    }
}
