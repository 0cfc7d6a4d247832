package unnamed;

/** State checks of the extractors. */
public final class Checks {
    public static void checkState(boolean state) {
        Assertions.checkState(state);
    }
}
