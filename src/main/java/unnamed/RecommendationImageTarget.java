package unnamed;

import android.graphics.drawable.Drawable;

/**
 * Receives a recommendation's banner image. A loaded image makes the candidate ready; a failed
 * one drops it. Images for an older refresh or a dropped candidate are ignored.
 */
public final class RecommendationImageTarget extends ImageTarget<Drawable> {
    public final HomeScreen screen;
    public final int generation;
    public final Recommendation candidate;

    public RecommendationImageTarget(HomeScreen screen, int width, int height, int generation, Recommendation candidate) {
        super(width, height);
        this.screen = screen;
        this.generation = generation;
        this.candidate = candidate;
    }

    @Override
    public final void onResourceReady(Drawable resource) {
        if (!screen.active || generation != screen.refreshGen || !screen.activeRecommendations.contains(candidate)) return;
        candidate.drawable = resource;
        candidate.ready = true;
        screen.fillRecommendations();
    }

    @Override
    public final void onLoadFailed(Drawable placeholder) {
        screen.activeRecommendations.remove(candidate);
    }

    @Override
    public final void onLoadCleared(Drawable placeholder) {}
}
