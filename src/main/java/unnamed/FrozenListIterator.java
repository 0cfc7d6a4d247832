/*
 * Iterator over nothing: hasNext always answers false and next always throws
 * NoSuchElementException.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** The iterator of an empty FrozenList. */
public final class FrozenListIterator implements Iterator {
    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public Object next() {
        throw new NoSuchElementException();
    }
}
