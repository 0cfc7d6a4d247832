package unnamed;

/**
 * The player as the app's controls drive it. PlayerImpl is the engine behind it.
 */
public interface MediaPlayerApi {
    void play();

    void pause();

    boolean isPlaying();

    void setPlaybackSpeed(float speed);

    long getCurrentPosition();

    /** Receives the player's events and those of its analytics. */
    interface Listener {
        default void onStateChanged() {}

        default void onVideoSizeChanged(VideoSize size) {}

        default void onAnalyticsEvent(EventTime time, int kind, Object value) {}
    }
}
