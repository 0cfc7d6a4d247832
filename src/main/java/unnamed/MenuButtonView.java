/*
 * Builds a focusable, clickable view with no background, foreground, outline or system focus
 * highlight, which accessibility reports as a button described by its label. Each draw maps a
 * fixed 240 by 98 rounded rectangle onto a four-cornered slot from two neighbouring edge entries.
 * It then paints a gradient fill, an outline and, while focused or pressed, a wider glow, followed
 * by the icon and label. The drawn shape is also stored in region, which onTouchEvent uses to
 * reject presses outside it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.jalrivik.tv.home.HomeAppearance;

/**
 * Draws one slanted menu button. MediaTypes supplies its edges, icon and label by index.
 */
public final class MenuButtonView extends View {
    /**
     * matrix, path and region are reused and rebuilt on every draw. Region stays empty until the
     * first onDraw, so onTouchEvent rejects every press before then.
     */
    public final Matrix matrix;
    public final Paint paint;
    public final Path path;
    public final Region region;
    /**
     * index selects this button's label, icon, edge pair and text size.
     */
    public final int index;

    public MenuButtonView(Context context, int index) {
        super(context);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        this.matrix = new Matrix();
        this.path = new Path();
        this.region = new Region();
        this.index = index;
        setBackground(null);
        setForeground(null);
        setOutlineProvider(null);
        setFocusable(true);
        setClickable(true);
        setId(View.generateViewId());
        setContentDescription(MediaTypes.labels[index]);
        setPadding(0, 0, 0, 0);
        setStateListAnimator(null);
        if (Build.VERSION.SDK_INT >= 26) {
            setDefaultFocusHighlightEnabled(false);
        }
    }

    @Override
    public final void drawableStateChanged() {
        super.drawableStateChanged();
        // Redrawing on every state change keeps the highlight in step with focus and pressed
        // state.
        invalidate();
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo accessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(accessibilityNodeInfo);
        accessibilityNodeInfo.setClassName("android.widget.Button");
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is tested against the drawn shape. Returning false there leaves the
        // rest of that gesture to other views, while later events of an accepted gesture reach
        // View unchecked.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            if (!this.region.contains(x, y)) {
                return false;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Edges are given in a 350 by 140 design space. MediaTypes.menuEdges needs index + 1 entries, one more
        // than there are buttons. min moves the top corner to y 7: edge y values 30 and 20 give
        // min 13, so 20 maps to 7.
        float[] edge = MediaTypes.menuEdges[index];
        float[] nextEdge = MediaTypes.menuEdges[index + 1];
        float scaleY = getHeight() / 140.0f;
        float scaleX = getWidth() / 350.0f;
        float min = Math.min(edge[1], edge[3]) - 7.0f;
        // Corners pair with sourceCorners in order: the two points of this edge become top-left
        // and top-right, and the second and first points of the next edge become bottom-right and
        // bottom-left.
        float[] target = {edge[0] * scaleX, (edge[1] - min) * scaleY, edge[2] * scaleX, (edge[3] - min) * scaleY, nextEdge[2] * scaleX, (nextEdge[3] - min) * scaleY, nextEdge[0] * scaleX, (nextEdge[1] - min) * scaleY};
        float[] sourceCorners = {0.0f, 0.0f, 240.0f, 0.0f, 240.0f, 98.0f, 0.0f, 98.0f};
        // Map the 240x98 button onto its slanted slot.
        matrix.setPolyToPoly(sourceCorners, 0, target, 0, 4);
        path.reset();
        path.addRoundRect(new RectF(0.0f, 0.0f, 240.0f, 98.0f), 10.0f, 10.0f, Path.Direction.CW);
        path.transform(matrix);
        // The clip region keeps the hit area inside the view's bounds.
        this.region.setPath(path, new Region(0, 0, getWidth(), getHeight()));
        canvas.save();
        // From here on, coordinates are in the 240 by 98 button space, so stroke widths and text
        // sizes scale with the view.
        canvas.concat(matrix);
        RectF bounds = new RectF(0.0f, 0.0f, 240.0f, 98.0f);
        boolean highlighted = isFocused() || isPressed();
        paint.setStyle(Paint.Style.FILL);
        int[] colors = new int[3];
        if (highlighted) {
            colors[0] = -59087;
            colors[1] = -6094830;
            colors[2] = -265157111;
        } else {
            colors[0] = -400550637;
            colors[1] = -720762612;
            colors[2] = -1004793840;
        }
        paint.setShader(new LinearGradient(0.0f, 0.0f, 240.0f, 98.0f, colors, null, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(bounds, 10.0f, 10.0f, paint);
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(highlighted ? 2.2f : 1.0f);
        paint.setColor(highlighted ? -16960 : -1719774683);
        canvas.drawRoundRect(bounds, 10.0f, 10.0f, paint);
        // Highlighted buttons get a second, wider stroke over the outline.
        if (highlighted) {
            paint.setStrokeWidth(6.0f);
            paint.setColor(872354352);
            canvas.drawRoundRect(bounds, 10.0f, 10.0f, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        // The nested save confines the icon's translate and scale, so the label is drawn in plain
        // button space.
        canvas.save();
        canvas.translate(25.0f, 24.0f);
        canvas.scale(1.05f, 1.05f);
        HomeAppearance.drawMenuIcon(this, canvas, paint, MediaTypes.icons[index], -1);
        canvas.restore();
        paint.setColor(-1);
        paint.setTypeface(Typeface.create("sans-serif-condensed", Typeface.BOLD));
        // Index 6 gets 19, index 5 gets 21 and every other index gets 23.
        paint.setTextSize(index == 6 ? 19.0f : index == 5 ? 21.0f : 23.0f);
        canvas.drawText(MediaTypes.labels[index], 94.0f, 58.0f, paint);
        // Restores the save made before concat, leaving the canvas as onDraw received it.
        canvas.restore();
    }
}
