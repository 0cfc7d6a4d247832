package unnamed;

import android.content.Context;
import android.widget.TextView;

/**
 * Shows the support config's footer; BrandingRefreshListener redraws it when the config changes.
 */
public final class SupportConfigView extends TextView {
    public SupportConfigView(Context context) {
        super(context);
        refresh();
    }

    public final void refresh() {
        setText(BackgroundImageView.panel(this).supportConfig.optString("footer"));
    }
}
