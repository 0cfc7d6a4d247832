package unnamed;

import org.json.JSONObject;

/**
 * Hands a recommendation its details so its image starts loading: as soon as the load task has
 * them, or after 1.5 s with what the client already knows. Kind 2 is the home banner's.
 */
public final class RecommendationCommitTask implements Runnable {
    public final HomeScreen screen;
    public final Recommendation candidate;
    public final ChannelItem item;
    public final int generation;
    public final int kind;
    public volatile JSONObject details;

    public RecommendationCommitTask(HomeScreen screen, Recommendation candidate, ChannelItem item, int generation, int kind) {
        this.screen = screen;
        this.candidate = candidate;
        this.item = item;
        this.generation = generation;
        this.kind = kind;
    }

    @Override
    public final void run() {
        JSONObject details = this.details;
        screen.loadRecommendationImages(candidate, details != null ? details : screen.client.infoOf(item), generation);
    }
}
