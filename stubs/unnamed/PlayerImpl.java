package unnamed;

import android.os.Handler;
import android.os.SystemClock;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the media player engine (player, renderers, track selector), which is not rebuilt.
 * It decodes nothing: it keeps the media item (the stream URL), the play state, a position that
 * advances with the clock while playing, the speed, the track parameters and the listeners. It
 * cannot read a stream's tracks, so every stream offers the same two audio and two subtitle
 * tracks. A video renderer would report through {@link #videoEvents}; release() releases the
 * decoder there.
 */
public final class PlayerImpl implements MediaPlayerApi {
    static final List<String> TRACKS = Arrays.asList("Português (pt)", "English (en)");

    public final Listeners listeners = new Listeners();
    public final AnalyticsCollector analytics = new AnalyticsCollector(this);
    public final VideoEventDispatcher videoEvents;
    public String mediaItem;
    /** 1 idle, 3 ready. */
    public int state = 1;
    public boolean playWhenReady, released;
    public float speed = 1f;
    public VideoSize videoSize = new VideoSize(0, 0);
    TrackParameters parameters = new TrackParameters(new TrackParametersBuilder(null));
    long position, since;

    public PlayerImpl(Handler handler) {
        videoEvents = new VideoEventDispatcher(handler, new PlayerComponentListener(this));
    }

    public void setMediaItem(String url) {
        mediaItem = url;
        seekTo(0);
    }

    public void prepare() {
        state = 3;
        changed();
    }

    @Override
    public void play() {
        setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        setPlayWhenReady(false);
    }

    void setPlayWhenReady(boolean play) {
        seekTo(getCurrentPosition());
        playWhenReady = play;
        changed();
    }

    @Override
    public boolean isPlaying() {
        return playWhenReady && state == 3;
    }

    @Override
    public long getCurrentPosition() {
        return isPlaying() ? position + (long) ((SystemClock.elapsedRealtime() - since) * speed) : position;
    }

    public void seekTo(long positionMs) {
        position = positionMs;
        since = SystemClock.elapsedRealtime();
    }

    @Override
    public void setPlaybackSpeed(float speed) {
        seekTo(getCurrentPosition());
        this.speed = speed;
        changed();
    }

    public void release() {
        setPlayWhenReady(false);
        released = true;
        state = 1;
        videoEvents.decoderReleased("stand-in");
    }

    public boolean isCommandAvailable(int command) {
        return mediaItem != null && !released;
    }

    public TrackParameters getTrackParameters() {
        return parameters;
    }

    public void setTrackParameters(TrackParameters parameters) {
        this.parameters = parameters;
        changed();
    }

    /** Labels of the stream's tracks of a type (1 audio, 3 text). */
    public List<String> tracksOf(int type) {
        return mediaItem != null && (type == 1 || type == 3) ? TRACKS : Collections.emptyList();
    }

    public void addListener(Object listener) {
        listeners.list.add(listener);
        analytics.listeners.list.add(listener);
    }

    void changed() {
        listeners.sendEvent(4, l -> ((Listener) l).onStateChanged());
    }

    public static final class Listeners {
        public final List<Object> list = new CopyOnWriteArrayList<>();

        public void sendEvent(int eventId, ListenerEvent event) {
            for (Object listener : list) event.dispatch(listener);
        }
    }
}
