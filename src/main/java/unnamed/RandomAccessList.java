/*
 * Marks a WrappedList as RandomAccess, handing all four constructor arguments unchanged to
 * WrappedList.
 */
package unnamed;

import java.util.List;
import java.util.RandomAccess;

public final class RandomAccessList extends WrappedList implements RandomAccess {
    public RandomAccessList(MapBasedMultimap map, Object key, List delegate, WrappedList ancestor) {
        super(map, key, delegate, ancestor);
    }
}
