package unnamed;

/**
 * Starts the detail fetch for a featured title once the selection has rested (kind 1).
 */
public final class FeaturedDelayTask implements Runnable {
    public final HomeScreen screen;
    public final ChannelItem item;
    public final int kind;

    public FeaturedDelayTask(HomeScreen screen, ChannelItem item, int kind) {
        this.screen = screen;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public final void run() {
        screen.loadFuture = screen.client.workerExecutor.submit(new RecommendationLoadTask(screen, item, null, screen.refreshGen, item.kind + ":" + item.id));
    }
}
