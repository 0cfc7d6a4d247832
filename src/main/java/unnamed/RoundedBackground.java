/*
 * Draws a rounded rectangle whose look follows the view's focus. onStateChange scans the state set
 * for state_focused and stores the result in focused, invalidating only when the flag flips, and
 * draw reads that flag. The fill depends on filled and color, and a focused view also gets an
 * outline. getOpacity always reports translucent.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Rounded rectangle that follows focus. Filled shows color at all times, otherwise only on focus
 * over a dark fill; ring draws nothing but an outline in color on focus. Focus outlines the others
 * in Colors.accent.
 */
public final class RoundedBackground extends Drawable {
    public final int radius, color;
    public final boolean filled, ring;
    public boolean focused;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundedBackground(int radius, int color) {
        this(radius, color, true, false);
    }

    public RoundedBackground(int radius, int color, boolean filled, boolean ring) {
        this.radius = radius;
        this.color = color;
        this.filled = filled;
        this.ring = ring;
    }

    /** A dark panel. */
    public RoundedBackground(boolean filled, int radius, boolean ring) {
        this(radius, 0xF0161616, filled, ring);
    }

    @Override
    public final void draw(Canvas canvas) {
        RectF rect = new RectF(getBounds());
        // The stroke is a quarter of the radius, but at least 2: radius 16 gives 4, and radius 4
        // gives 2.
        float stroke = Math.max(2, radius / 4f);
        // Insets by half the stroke on each side so the outline stays inside the bounds; the fill
        // uses the same rectangle.
        rect.inset(stroke / 2, stroke / 2);
        if (!ring) {
            paint.setStyle(Paint.Style.FILL);
            // Focused with color 0 gives white at about 25% alpha, so a transparent style still
            // shows focus. Filled or focused otherwise uses color. Unfocused and unfilled gets
            // black at 40% alpha.
            paint.setColor(focused && color == 0 ? 0x40FFFFFF : filled || focused ? color : 0x66000000);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
        if (!focused) return;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        // A ring is outlined in its own color; every other style is outlined in Colors.accent.
        paint.setColor(ring ? color : Colors.accent);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    @Override
    public final boolean isStateful() {
        return true;
    }

    @Override
    protected final boolean onStateChange(int[] state) {
        boolean now = false;
        for (int value : state) now |= value == android.R.attr.state_focused;
        // Returning false when nothing changed tells the framework that no redraw is needed.
        if (now == focused) return false;
        focused = now;
        invalidateSelf();
        return true;
    }

    @Override
    public final void setAlpha(int alpha) {}

    @Override
    public final void setColorFilter(ColorFilter filter) {}

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
