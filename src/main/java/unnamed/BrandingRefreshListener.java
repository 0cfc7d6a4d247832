/*
 * Reacts to shared-preference changes by posting a refresh task to one of three views when the
 * support_config key changes. kind picks the expected view type and the ViewTask kind (6, 11 or
 * 12); any kind other than 0 or 1 takes the default branch.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.View;

public final class BrandingRefreshListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final int kind;
    public final View view;

    public BrandingRefreshListener(View view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        switch (kind) {
            case 0: {
                View target = (LogoView) view;
                // View.post queues the task on the view's UI thread instead of running it inside
                // the listener call; changes to any other key are ignored.
                if ("support_config".equals(key)) {
                    target.post(new ViewTask(target, 6));
                }
                return;
            }
            case 1: {
                View target = (BackgroundImageView) view;
                if ("support_config".equals(key)) {
                    target.post(new ViewTask(target, 11));
                }
                return;
            }
            default: {
                View target = (SupportConfigView) view;
                if ("support_config".equals(key)) {
                    target.post(new ViewTask(target, 12));
                }
            }
        }
    }
}
