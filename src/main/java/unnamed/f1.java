package unnamed;

/** The caption tracks' queue of SEI messages, handed to its consumer in presentation order. */
public final class f1 {
    public final g consumer;

    public f1(g consumer) {
        this.consumer = consumer;
    }
}
