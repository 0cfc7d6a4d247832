package unnamed;

import java.util.AbstractList;
import java.util.List;

/**
 * A live list of one key's values in a b70 multimap: the key enters the map with its first value
 * and leaves it with its last. A view of part of another (ancestor) registers through that one.
 */
public class w extends AbstractList {
    public final b70 map;
    public final Object key;
    public final List delegate;
    public final w ancestor;

    public w(b70 map, Object key, List delegate, w ancestor) {
        this.map = map;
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
        map.totalSize++;
        modCount++;
        if (wasEmpty) addToMap();
    }

    @Override
    public Object remove(int index) {
        Object value = delegate.remove(index);
        map.totalSize--;
        modCount++;
        removeIfEmpty();
        return value;
    }

    private void addToMap() {
        if (ancestor != null) ancestor.addToMap();
        else map.map.put(key, delegate);
    }

    private void removeIfEmpty() {
        if (ancestor != null) ancestor.removeIfEmpty();
        else if (delegate.isEmpty()) map.map.remove(key);
    }
}
