package unnamed;

/**
 * Where a ValueConsumer's event comes from.
 */
public interface EventSource {
}
