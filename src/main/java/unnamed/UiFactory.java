/*
 * Builds views in code for MainActivity, sized by two measures read once in the constructor. scale
 * fits a 1280x720 canvas inside the display, keeping its aspect, and density converts dp. label
 * and text create AppTextViews. button adds an optional icon, dp padding, a rounded dark
 * background and a click listener that runs the given action.
 */
package unnamed;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import com.jalrivik.tv.MainActivity;

/**
 * Sizes for screens built in code: px scales a 1280x720 design canvas to the display, dp follows
 * the display density.
 */
public final class UiFactory {
    public final MainActivity activity;
    public final float density, scale;

    public UiFactory(MainActivity activity) {
        this.activity = activity;
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        density = metrics.density;
        // The smaller ratio wins so the canvas fits both ways. On 1920x1080 both ratios are 1.5.
        // On 1920x1200 they are 1.5 and about 1.67, so scale is 1.5.
        scale = Math.min(metrics.widthPixels / 1280.0f, metrics.heightPixels / 720.0f);
    }

    public final int px(int value) {
        // Rounds to the nearest pixel: px(15) at scale 1.5 is 22.5, which Math.round makes 23.
        return Math.round(value * scale);
    }

    public final int dp(float value) {
        return Math.round(value * density);
    }

    public final int dp(int value) {
        return Math.round(value * density);
    }

    /** A single line sized on the design canvas. */
    public final AppTextView label(String text, float size, int color) {
        // Passes size 0, then sets the text size in pixels to size times scale, so the label
        // follows the canvas rather than the density.
        AppTextView view = text(text, 0, color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * scale);
        view.setSingleLine(true);
        return view;
    }

    /** A text sized in dp. */
    public final AppTextView text(String text, float size, int color) {
        AppTextView view = new AppTextView(activity);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp(size));
        view.setIncludeFontPadding(false);
        return view;
    }

    public final Button button(String label, String icon, Runnable action) {
        Button button = new Button(activity);
        button.setText(label);
        button.setAllCaps(false);
        button.setTextColor(-1);
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        button.setMinHeight(0);
        button.setMinimumHeight(0);
        button.setPadding(dp(12), 0, dp(12), 0);
        button.setId(View.generateViewId());
        if (icon != null) button.setCompoundDrawables(new IconDrawable(icon, dp(22), -1, 0), null, null, null);
        button.setCompoundDrawablePadding(dp(8));
        styleFocusable(button, true, dp(10));
        button.setOnClickListener(new RunnableClickListener(action, 3));
        return button;
    }

    public static void styleFocusable(View view, boolean focusable, int radius) {
        view.setFocusable(focusable);
        view.setBackground(new RoundedBackground(radius, 0xFF2A2A2A));
    }
}
