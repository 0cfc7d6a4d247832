package unnamed;

import android.content.SharedPreferences;
import android.view.View;

import com.jalrivik.tv.MainActivity;

/**
 * Applies the login screen's texts again when the support config changes, and shows its title
 * and subtitle once a support config is stored.
 */
public final class PrefsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final LoginScreen screen;
    public final MainActivity activity;

    public PrefsChangeListener(LoginScreen screen, MainActivity activity) {
        this.screen = screen;
        this.activity = activity;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        if (!"support_config".equals(key)) return;
        screen.applyStrings();
        int visibility = preferences.contains("support_config") ? View.VISIBLE : View.GONE;
        screen.titleView.setVisibility(visibility);
        screen.subtitleView.setVisibility(visibility);
    }
}
