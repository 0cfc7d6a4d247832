package unnamed;

/**
 * Chooses what the sports games list shows. Kind 0: a filter key ("live", "upcoming", "finished",
 * or "leagues" for all games); kind 1: the games of the league named key.
 */
public final class FilterAction implements Runnable {
    public final SportsScreen screen;
    public final String key;
    public final int kind;

    public FilterAction(SportsScreen screen, String key, int kind) {
        this.screen = screen;
        this.key = key;
        this.kind = kind;
    }

    @Override
    public final void run() {
        screen.filter = kind == 0 ? key : "leagues";
        screen.league = kind == 0 ? null : key;
        screen.show();
    }
}
