// Stand-in for Glide's Preconditions.
package unnamed;

public final class yp {
    public static <T> T j(T value, String message) {
        if (value == null) throw new NullPointerException(message);
        return value;
    }
}
