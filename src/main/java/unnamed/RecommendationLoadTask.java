/*
 * Runs one step of loading a title's details for the home screen, chosen by kind. Kind 0 fetches
 * and then posts a kind 1 copy to the root view, so that the result is applied on the main thread.
 * Kind 1 stores the result under key and refreshes the home. Any other kind puts the fetch result
 * on a RecommendationCommitTask and reposts that task. Kind 1 drops results from an older
 * refreshGen or from an inactive screen.
 */
package unnamed;

import org.json.JSONObject;

/**
 * Fetches a title's details, by kind: 0 for the banner (background), 1 stores them and redraws
 * the banner (main thread), 2 hands them to a recommendation's commit task (background).
 */
public final class RecommendationLoadTask implements Runnable {
    public final HomeScreen screen;
    public final ChannelItem item;
    public final Object target;
    public final JSONObject details;
    public final int generation;
    public final String key;
    public final int kind;

    /**
     * Kind 0: details is the fallback used when the fetch gives nothing.
     */
    public RecommendationLoadTask(HomeScreen screen, ChannelItem item, JSONObject details, int generation, String key) {
        this(screen, item, null, details, generation, key, 0);
    }

    /**
     * Passes the commit task as target, with no details and an empty key.
     */
    public RecommendationLoadTask(HomeScreen screen, ChannelItem item, RecommendationCommitTask commit, Recommendation candidate, int generation, int kind) {
        this(screen, item, commit, null, generation, "", kind);
    }

    public RecommendationLoadTask(HomeScreen screen, ChannelItem item, Object target, JSONObject details, int generation, String key, int kind) {
        this.screen = screen;
        this.item = item;
        this.target = target;
        this.details = details;
        this.generation = generation;
        this.key = key;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                JSONObject info = fetch();
                // Falls back from the fetched info to the given details and then to item.info, so
                // a failed fetch still leads to a redraw with what is already known.
                screen.activity.rootView.post(new RecommendationLoadTask(screen, item, null, info != null ? info : details != null ? details : item.info, generation, key, 1));
                return;
            }
            case 1:
                // Clears the pending marker before the staleness check, so it is released whether
                // or not this result is used.
                if (screen.pendingCacheKey.equals(key)) screen.pendingCacheKey = "";
                if (!screen.active || generation != screen.refreshGen) return;
                screen.loaded.put(key, details);
                screen.loadedKeys.add(key);
                screen.refreshHome();
                return;
            default:
                RecommendationCommitTask commit = (RecommendationCommitTask) target;
                commit.details = fetch();
                // Runs the commit now instead of at its 1.5 s deadline.
                screen.activity.rootView.removeCallbacks(commit);
                screen.activity.rootView.post(commit);
        }
    }

    private JSONObject fetch() {
        try {
            // A thrown exception and a missing info object both give null.
            return screen.client.loadVodInfo(item).optJSONObject("info");
        } catch (Exception e) {
            return null;
        }
    }
}
