package unnamed;

import java.util.AbstractList;
import java.util.List;

/**
 * A live list of one key's values in a MapBasedMultimap: the key enters the map with its first value
 * and leaves it with its last. A view of part of another (ancestor) registers through that one.
 */
public class WrappedList extends AbstractList {
    public final MapBasedMultimap multimap;
    public final Object key;
    public final List delegate;
    public final WrappedList ancestor;

    public WrappedList(MapBasedMultimap map, Object key, List delegate, WrappedList ancestor) {
        this.multimap = map;
        this.key = key;
        this.delegate = delegate;
        this.ancestor = ancestor;
    }

    @Override
    public Object get(int index) {
        return delegate.get(index);
    }

    @Override
    public int size() {
        return delegate.size();
    }

    @Override
    public Object set(int index, Object value) {
        return delegate.set(index, value);
    }

    @Override
    public void add(int index, Object value) {
        boolean wasEmpty = delegate.isEmpty();
        delegate.add(index, value);
        multimap.totalSize++;
        modCount++;
        if (wasEmpty) addToMap();
    }

    @Override
    public Object remove(int index) {
        Object value = delegate.remove(index);
        multimap.totalSize--;
        modCount++;
        removeIfEmpty();
        return value;
    }

    private void addToMap() {
        if (ancestor != null) ancestor.addToMap();
        else multimap.map.put(key, delegate);
    }

    private void removeIfEmpty() {
        if (ancestor != null) ancestor.removeIfEmpty();
        else if (delegate.isEmpty()) multimap.map.remove(key);
    }
}
