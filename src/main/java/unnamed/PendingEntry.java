package unnamed;

/**
 * An entry waiting for a value; ActionRunnable kind 5 marks it ready and tells its listener.
 */
public final class PendingEntry {
    public interface Listener {
        void onReady(PendingEntry entry);
    }

    public boolean pending = true;
    public final Listener listener;

    public PendingEntry(Listener listener) {
        this.listener = listener;
    }
}
