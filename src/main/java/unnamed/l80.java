package unnamed;

/** Collection size checks. */
public final class l80 {
    public static int i(int value, String name) {
        if (value < 0) {
            throw new IllegalArgumentException(name + " cannot be negative but was: " + value);
        }
        return value;
    }
}
