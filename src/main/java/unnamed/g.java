package unnamed;

/** Kind 20, the only one: consumes SEI messages for the caption tracks of target. */
public final class g {
    public final Object target;
    public final int kind;

    public g(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }
}
