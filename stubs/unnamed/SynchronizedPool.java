// Stand-in for a synchronized object pool (Pools.SynchronizedPool): holds up to its size of items.
package unnamed;

public final class SynchronizedPool implements Pool {
    private final Object[] items;
    private int size;

    /**
     * A size of zero is accepted here; AndroidX's pool throws IllegalArgumentException.
     */
    public SynchronizedPool(int maxSize) {
        items = new Object[maxSize];
    }

    @Override
    public synchronized boolean release(Object item) {
        for (int n = 0; n < size; n++) {
            if (items[n] == item) throw new IllegalStateException("Already in the pool!");
        }
        if (size == items.length) return false;
        items[size++] = item;
        return true;
    }

    @Override
    public synchronized Object acquire() {
        if (size == 0) return null;
        Object item = items[--size];
        items[size] = null;
        return item;
    }
}
