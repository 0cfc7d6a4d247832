/*
 * Holds one static, app-wide Resources reference that callers assign and read.
 */
package unnamed;

import android.content.res.Resources;

public final class AppResources {
    public static Resources resources;
}
