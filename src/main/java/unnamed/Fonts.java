/*
 * Gives titles a bold typeface from the system serif family.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;

public final class Fonts {
    public static Typeface title(Context context) {
        return Typeface.create("serif", Typeface.BOLD);
    }
}
