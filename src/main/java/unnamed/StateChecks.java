package unnamed;

public final class StateChecks {
    /** Reports a state the caller can't be in. */
    public static void fail() {
        throw new IllegalStateException();
    }
}
