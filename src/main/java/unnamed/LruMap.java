package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A LinkedHashMap that drops its eldest entry past its capacity (least recently used in access
 * order).
 */
public final class LruMap extends LinkedHashMap<Object, Object> {
    public final int capacity;

    public LruMap(int capacity, float loadFactor, boolean accessOrder, int kind) {
        super(capacity, loadFactor, accessOrder);
        this.capacity = capacity;
    }

    @Override
    protected final boolean removeEldestEntry(Map.Entry<Object, Object> eldest) {
        return size() > capacity;
    }
}
