/*
 * Static helpers for screen chrome. openWithHeader calls openScreen first and then appends a
 * full-width header row to activity.content. roundedBackground gives a dark rounded fill with no
 * outline.
 */
package unnamed;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jalrivik.tv.MainActivity;

public final class ScreenDecor {
    /**
     * Opens a new screen (pushed) whose content starts with a header: an icon button that runs
     * action, then the title.
     */
    public static void openWithHeader(MainActivity activity, String icon, String title, Runnable action) {
        activity.openScreen(title, true);
        UiFactory ui = new UiFactory(activity);
        LinearLayout header = activity.horizontalLayout();
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(ui.dp(59), ui.dp(18), ui.dp(59), 0);
        // The empty label leaves only the icon on the button, and the button's tag is built from
        // the icon string.
        Button button = ui.button("", icon, action);
        button.setTag("header-" + icon);
        button.setPadding(ui.dp(14), 0, 0, 0);
        header.addView(button, ui.dp(50), ui.dp(50));
        AppTextView label = ui.text(title, 30, Colors.primary);
        label.setTypeface(null, Typeface.BOLD);
        label.setPadding(ui.dp(16), 0, 0, 0);
        header.addView(label);
        // Full width and 68 dp tall, with 59 dp of side padding and the 50 dp button inside.
        activity.content.addView(header, MATCH_PARENT, ui.dp(68));
    }

    public static Drawable roundedBackground(int radius) {
        // A stroke of 0 leaves out the accent outline.
        return RoundedDrawables.create(radius, 0xFF161616, 0);
    }
}
