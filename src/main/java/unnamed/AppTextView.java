/*
 * A TextView subclass built from a Context, with no added behaviour.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

public final class AppTextView extends TextView {
    public AppTextView(Context context) {
        super(context);
    }
}
