package unnamed;

/**
 * The shared value of SharedMapHolder, told apart by kind.
 */
public final class ValueProvider {
    public final int kind;

    public ValueProvider(int kind) {
        this.kind = kind;
    }
}
