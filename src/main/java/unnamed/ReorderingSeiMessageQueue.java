package unnamed;

/** The caption tracks' queue of SEI messages, handed to its consumer in presentation order. */
public final class ReorderingSeiMessageQueue {
    public final SeiMessageConsumer consumer;

    public ReorderingSeiMessageQueue(SeiMessageConsumer consumer) {
        this.consumer = consumer;
    }
}
