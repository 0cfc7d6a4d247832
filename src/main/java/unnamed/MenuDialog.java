/*
 * Shows a single-choice menu by passing every argument unchanged to AppDialog.showChoice and
 * returning the dialog it shows.
 */
package unnamed;

import com.jalrivik.tv.MainActivity;

import java.util.function.IntConsumer;

public final class MenuDialog {
    public static AppDialog showMenu(MainActivity activity, String title, String[] items, String icon, int selected, IntConsumer handler) {
        return AppDialog.showChoice(activity, title, items, icon, selected, handler);
    }
}
