/*
 * Draws a flat coloured shape in place of an icon, in a square whose size is set at construction.
 * The shape comes from the name's hash, so a name always draws the same shape. The second
 * constructor also turns that hash into a hue, with fixed saturation and full brightness. Alpha
 * and colour filters act on the single shared Paint.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Placeholder icon drawn by name: one solid shape per name (circle, square, triangle or diamond).
 * Without a given colour the name picks the hue.
 */
public final class IconDrawable extends Drawable {
    public final String icon;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IconDrawable(String icon, int size, int color, int kind) {
        // String.valueOf turns a null name into "null", so hashing it later cannot fail.
        this.icon = String.valueOf(icon);
        paint.setColor(color);
        setBounds(0, 0, size, size);
    }

    public IconDrawable(int size, int kind, String icon) {
        // Masking the sign bit keeps the hash non-negative, so the hue lands between 0 and 359.
        this(icon, size, Color.HSVToColor(new float[]{(String.valueOf(icon).hashCode() & 0x7fffffff) % 360, 0.55f, 1.0f}), kind);
    }

    @Override
    public final void draw(Canvas canvas) {
        Rect box = new Rect(getBounds());
        // An eighth is trimmed from each side: a 64-pixel bound leaves a 48-pixel shape.
        box.inset(box.width() / 8, box.height() / 8);
        // 0 is a circle, 1 a square, 2 an upward triangle and 3 a diamond.
        int shape = (icon.hashCode() & 0x7fffffff) % 4;
        if (shape == 0) canvas.drawCircle(box.exactCenterX(), box.exactCenterY(), box.width() / 2f, paint);
        if (shape == 1) canvas.drawRect(box, paint);
        if (shape < 2) return;
        Path path = new Path();
        path.moveTo(box.centerX(), box.top);
        path.lineTo(box.right, shape == 2 ? box.bottom : box.centerY());
        if (shape == 3) path.lineTo(box.centerX(), box.bottom);
        path.lineTo(box.left, shape == 2 ? box.bottom : box.centerY());
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    public final int getIntrinsicWidth() {
        return getBounds().width();
    }

    @Override
    public final int getIntrinsicHeight() {
        return getBounds().height();
    }

    @Override
    public final void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public final void setColorFilter(ColorFilter filter) {
        paint.setColorFilter(filter);
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
