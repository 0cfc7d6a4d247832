package unnamed;

/**
 * The action of a settings menu slot that is not shown: it does nothing.
 */
public final class PlaceholderAction implements Runnable {
    public final int kind;

    public PlaceholderAction(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
    }
}
