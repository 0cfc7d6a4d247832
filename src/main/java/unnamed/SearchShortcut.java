package unnamed;

/**
 * Target of ClickHandler kind 0: opens the search screen of host, a MainActivity.
 */
public final class SearchShortcut {
    public final Object host;

    public SearchShortcut(Object host) {
        this.host = host;
    }
}
