/*
 * Makes tagged buttons with a text size of px(16), and places views on a FrameLayout at absolute
 * coordinates. Each design-canvas number is converted through UiFactory.px.
 */
package unnamed;

import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * Buttons and places on UiFactory's design canvas.
 */
public final class ButtonFactory {
    public static Button create(UiFactory ui, String label, String icon, String tag, Runnable action) {
        Button button = ui.button(label, icon, action);
        button.setTag(tag);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, ui.px(16));
        return button;
    }

    public static void place(FrameLayout parent, View view, UiFactory ui, int x, int y, int width, int height) {
        // Position comes from the left and top margins, so x and y are offsets from the parent's
        // top-left corner.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ui.px(width), ui.px(height));
        params.leftMargin = ui.px(x);
        params.topMargin = ui.px(y);
        parent.addView(view, params);
    }
}
