package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.jalrivik.tv.UltraApp;

import org.json.JSONObject;

/**
 * A full-screen background image, or the support config's custom background when it enables one;
 * redrawn (BrandingRefreshListener) when the support config changes.
 */
public class BackgroundImageView extends ImageView {
    public final int resource;
    public final String key;
    public final BrandingRefreshListener listener;

    public BackgroundImageView(Context context, int resource) {
        this(context, resource, "custom_background", 1);
        setScaleType(ScaleType.CENTER_CROP);
    }

    BackgroundImageView(Context context, int resource, String key, int kind) {
        super(context);
        this.resource = resource;
        this.key = key;
        listener = new BrandingRefreshListener(this, kind);
        refresh();
    }

    /** Loads key_url when key_enabled is "1" in the support config, else shows the resource. */
    public final void refresh() {
        JSONObject config = panel(this).supportConfig;
        String url = config.optString(key + "_url");
        if ("1".equals(config.optString(key + "_enabled")) && !url.isEmpty()) {
            com.bumptech.glide.GlideApp.with(getContext()).load(url).placeholder(resource).into(this);
        } else {
            setImageResource(resource);
        }
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        panel(this).prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    protected final void onDetachedFromWindow() {
        panel(this).prefs.unregisterOnSharedPreferenceChangeListener(listener);
        super.onDetachedFromWindow();
    }

    static PanelClient panel(View view) {
        return ((UltraApp) view.getContext().getApplicationContext()).session;
    }

    /** A support config text, or defaultValue when it is missing or blank. */
    public static String configText(PanelClient panel, String key, String defaultValue) {
        String value = panel.supportConfig.optString(key, "").trim();
        return value.isEmpty() ? defaultValue : value;
    }
}
