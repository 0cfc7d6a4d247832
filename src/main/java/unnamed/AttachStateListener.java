/*
 * Ties the login screen's preference listener to a view's attach state. On attach it registers the
 * listener and calls it once with the "support_config" key, so the screen reflects the current
 * config. On detach it unregisters the listener.
 */
package unnamed;

import android.view.View;

import com.jalrivik.tv.MainActivity;

/**
 * Listens for support config changes only while the login card is attached.
 */
public final class AttachStateListener implements View.OnAttachStateChangeListener {
    public final LoginScreen screen;
    public final MainActivity activity;

    public AttachStateListener(LoginScreen screen, MainActivity activity) {
        this.screen = screen;
        this.activity = activity;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        activity.panel.prefs.registerOnSharedPreferenceChangeListener(screen.prefsListener);
        // The immediate call covers config changes made while the view was detached, which the
        // listener did not receive.
        screen.prefsListener.onSharedPreferenceChanged(activity.panel.prefs, "support_config");
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        activity.panel.prefs.unregisterOnSharedPreferenceChangeListener(screen.prefsListener);
    }
}
