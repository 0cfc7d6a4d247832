package unnamed;

/**
 * Runs an action bound to an index. Kind 5: the settings menu selects section index.
 */
public final class IndexedCallback implements Runnable {
    public final int index;
    public final int kind;
    public final Object target;

    public IndexedCallback(int index, int kind, Object target) {
        this.index = index;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        ((SettingsScreen) target).select(index);
    }
}
