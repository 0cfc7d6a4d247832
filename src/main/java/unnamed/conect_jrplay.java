package unnamed;

import com.jrplay.lumiaplay.R;

/**
 * Reads the API server setting that ships with the app (res/values/config.xml).
 */
public final class conect_jrplay {
    public static ServerConfig carregar() {
        var resources = AppResources.resources;
        var base = resources.getString(R.string.api_base).trim().replaceAll("/+$", "");
        return new ServerConfig(1, base, resources.getString(R.string.api_connection_id));
    }
}
