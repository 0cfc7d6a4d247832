package unnamed;

import android.os.Build;

/**
 * Platform facts and the parcel/bundle field keys of the library pieces.
 */
public final class Platform {
    public static final int sdkInt = Build.VERSION.SDK_INT;

    /** The field's index in base 36, the shortest stable key. */
    public static String fieldKey(int index) {
        return Integer.toString(index, Character.MAX_RADIX);
    }
}
