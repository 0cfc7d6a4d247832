// Stand-in for Glide's HTTP URL loader: fetches a URL; option TIMEOUT is the timeout in milliseconds.
package unnamed;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * TIMEOUT is a plain string key here; Glide's is a typed Option<Integer>.
 */
public final class HttpGlideUrlLoader {
    public static final String TIMEOUT = "HttpGlideUrlLoader.timeout";

    static ContentLengthInputStream fetch(String url, int timeout) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        int code = connection.getResponseCode();
        if (code / 100 != 2) {
            connection.disconnect();
            throw new IOException("HTTP " + code + " for " + url);
        }
        return new ContentLengthInputStream(connection.getInputStream(), connection.getContentLengthLong());
    }
}
