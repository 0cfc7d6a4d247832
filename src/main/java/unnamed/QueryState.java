package unnamed;

/**
 * A search query and the normalized filter taken from it. ActionRunnable kind 0 sets a new query,
 * clears the filter and calls refresh.
 */
public abstract class QueryState {
    public String query = "";
    public String filter = "";

    public abstract void refresh();
}
