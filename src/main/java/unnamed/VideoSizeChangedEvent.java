/*
 * Holds a VideoSize. dispatch casts its listener to MediaPlayerApi.Listener, so any other type
 * throws ClassCastException.
 */
package unnamed;

public final class VideoSizeChangedEvent implements ListenerEvent {
    public final VideoSize size;

    public VideoSizeChangedEvent(VideoSize size) {
        this.size = size;
    }

    @Override
    public void dispatch(Object listener) {
        ((MediaPlayerApi.Listener) listener).onVideoSizeChanged(size);
    }
}
