package unnamed;

/**
 * An event's payload, identified by its code.
 */
public final class EventData {
    public final int code;

    public EventData(int code) {
        this.code = code;
    }
}
