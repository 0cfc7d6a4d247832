package unnamed;

import java.util.List;

/**
 * Home content work by kind: 0 loads the catalogue and 3 builds the recommendation queue (in the
 * background); 1 shows the content, 2 a message, 4 takes the queue (main thread).
 */
public final class DeferredCall implements Runnable {
    public final HomeScreen screen;
    public final int generation;
    public final Object value;
    public final int kind;

    public DeferredCall(HomeScreen screen, int generation, Object value, int kind) {
        this.screen = screen;
        this.generation = generation;
        this.value = value;
        this.kind = kind;
    }

    public DeferredCall(HomeScreen screen, List<ChannelItem> movies, int generation, int kind) {
        this(screen, generation, movies, kind);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void run() {
        switch (kind) {
            case 0:
                try {
                    screen.client.loadCatalog(false, screen);
                    // An M3U list loads all its kinds at once and tells no listener.
                    if (!screen.client.m3uUrl.isEmpty()) screen.onKindLoaded("m3u");
                } catch (Exception e) {
                    screen.activity.rootView.post(new DeferredCall(screen, generation, e.getMessage(), 2));
                }
                return;
            case 1:
                if (screen.active && generation == screen.refreshGen) screen.showContent();
                return;
            case 2:
                screen.activity.showMessage((String) value);
                return;
            case 3:
                HomeScreen.buildRecommendationQueue(screen, (List<ChannelItem>) value, generation);
                return;
            default:
                screen.moviesLoading = false;
                if (generation != screen.refreshGen) {
                    screen.cachedMovies = null;
                    screen.loadMoviesIfNeeded();
                    return;
                }
                screen.recommendationQueue.clear();
                screen.recommendationQueue.addAll((List<ChannelItem>) value);
                screen.fillRecommendations();
        }
    }
}
