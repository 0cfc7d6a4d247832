package unnamed;

import okhttp3.HttpUrl;

/**
 * The app's API server: its base URL and the connection id sent to it.
 */
public final class ServerConfig {
    public final int revision;
    public final String base;
    public final String connectionId;

    public ServerConfig(int revision, String base, String connectionId) {
        this.revision = revision;
        this.base = base;
        this.connectionId = connectionId;
    }

    public final boolean matches(HttpUrl url) {
        var own = HttpUrl.parse(base);
        return own != null && own.scheme().equals(url.scheme()) && own.host().equals(url.host()) && own.port() == url.port();
    }
}
