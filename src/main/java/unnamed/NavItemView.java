/*
 * Builds a focusable, clickable vertical item that stacks a small filled circle above a centred
 * text label, with sizes converted to dp through UiFactory.
 */
package unnamed;

import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.jalrivik.tv.MainActivity;

/**
 * A sports header nav item: a placeholder icon (a dot whose colour tells the icon apart) over its
 * label.
 */
public final class NavItemView extends LinearLayout {
    /**
     * These are ARGB fills for the circle, and the constructor's icon argument indexes this array
     * directly, so icon must be 0 to 4 or the lookup throws.
     */
    public static final int[] COLORS = {0xFFF4BA32, 0xFF4FC3F7, 0xFF81C784, 0xFFE57373, 0xFFBA68C8};

    public NavItemView(MainActivity activity, int icon, String label) {
        super(activity);
        UiFactory dimens = new UiFactory(activity);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setFocusable(true);
        setClickable(true);
        // The label doubles as the accessibility description, since the dot carries no text of its
        // own.
        setContentDescription(label);
        UiFactory.styleFocusable(this, true, dimens.dp(10f));
        View dot = new View(activity);
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(COLORS[icon]);
        dot.setBackground(shape);
        addView(dot, new LayoutParams(dimens.dp(18f), dimens.dp(18f)));
        AppTextView text = dimens.text(label, 11f, -328449);
        text.setGravity(Gravity.CENTER);
        addView(text);
    }
}
