package unnamed;

import android.content.Context;

import com.jrplay.lumiaplay.R;

/**
 * The app logo, or the support config's custom logo when it enables one.
 */
public final class LogoView extends BackgroundImageView {
    public LogoView(Context context) {
        super(context, R.drawable.lumi_launcher, "custom_logo", 0);
    }
}
