package unnamed;

import android.util.LruCache;

/**
 * In-memory details cache bounded by the total length of the cached bodies.
 */
public final class ResponseCache extends LruCache<String, CachedResponse> {
    public ResponseCache(int maxChars) {
        super(maxChars);
    }

    @Override protected int sizeOf(String key, CachedResponse value) {
        return value.body.length();
    }
}
