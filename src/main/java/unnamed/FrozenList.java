/*
 * Makes snapshot copies of arrays or collections as ArrayFrozenList, with one shared iterator for
 * empty lists.
 */
package unnamed;

import java.util.AbstractList;
import java.util.Collection;

/** An unmodifiable list. */
public abstract class FrozenList extends AbstractList {
    public static final FrozenListIterator EMPTY_ITERATOR = new FrozenListIterator();

    public static FrozenList copyOf(Object[] items) {
        // The clone keeps later writes to the caller's array out of the list.
        return new ArrayFrozenList(items.clone());
    }

    public static FrozenList copyOf(Collection items) {
        // A FrozenList is returned as is, not copied.
        return items instanceof FrozenList ? (FrozenList) items : new ArrayFrozenList(items.toArray());
    }
}
