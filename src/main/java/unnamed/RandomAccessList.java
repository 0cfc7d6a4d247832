package unnamed;

import java.util.List;
import java.util.RandomAccess;

/**
 * Adds only the RandomAccess marker, so callers may index it directly.
 */
public final class RandomAccessList extends w implements RandomAccess {
    public RandomAccessList(b70 map, Object key, List delegate, w ancestor) {
        super(map, key, delegate, ancestor);
    }
}
