package unnamed;

import android.util.Log;

/**
 * The app's log. An instance is an analytics event for the player's analytics listeners: kind 13
 * carries a video codec error, kind 23 the name of a released video decoder.
 */
public final class AppLog implements ListenerEvent {
    public final EventTime eventTime;
    public final Object value;
    public final int kind;

    public AppLog(EventTime eventTime, Object value, int kind) {
        this.eventTime = eventTime;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void dispatch(Object listener) {
        ((MediaPlayerApi.Listener) listener).onAnalyticsEvent(eventTime, kind, value);
    }

    public static void warn(String message) {
        Log.w("App", message);
    }

    public static void error(String message) {
        Log.e("App", message);
    }

    public static void fail(String message) {
        Log.e("App", message);
    }
}
