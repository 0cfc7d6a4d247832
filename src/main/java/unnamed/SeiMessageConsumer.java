package unnamed;

/** Kind 20, the only one: consumes SEI messages for the caption tracks of target. */
public final class SeiMessageConsumer {
    public final Object target;
    public final int kind;

    public SeiMessageConsumer(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }
}
