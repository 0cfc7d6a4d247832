/*
 * Wraps a media player and a listener set: readingPeriodEventTime stamps elapsed realtime with the
 * player's current position, and sendEvent passes an event id and event on to the listeners.
 */
package unnamed;

import android.os.SystemClock;

/** Sends the player's analytics events to its analytics listeners. */
public final class AnalyticsCollector {
    public final MediaPlayerApi player;
    public final PlayerImpl.Listeners listeners = new PlayerImpl.Listeners();

    public AnalyticsCollector(MediaPlayerApi player) {
        this.player = player;
    }

    public EventTime readingPeriodEventTime() {
        return new EventTime(SystemClock.elapsedRealtime(), player.getCurrentPosition());
    }

    public void sendEvent(EventTime eventTime, int eventId, ListenerEvent event) {
        listeners.sendEvent(eventId, event);
    }
}
