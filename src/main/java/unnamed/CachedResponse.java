/*
 * Pairs a response body with a JSON info object and stamps the creation time in milliseconds.
 */
package unnamed;

import org.json.JSONObject;

public final class CachedResponse {
    public final String body;
    public final JSONObject info;
    public final long savedAt = System.currentTimeMillis();

    public CachedResponse(String body, JSONObject info) {
        this.body = body;
        this.info = info;
    }
}
