package unnamed;

/** State checks of the extractors. */
public final class Checks {
    public static void checkState(boolean state) {
        zp.g(state);
    }
}
