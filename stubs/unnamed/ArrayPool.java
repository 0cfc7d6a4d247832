// Stand-in for Glide's ArrayPool: byte buffers handed back for reuse.
package unnamed;

import java.util.ArrayDeque;
import java.util.Iterator;

public final class ArrayPool {
    private final ArrayDeque<byte[]> free = new ArrayDeque<>();

    public synchronized byte[] get(int size) {
        for (Iterator<byte[]> it = free.iterator(); it.hasNext(); ) {
            byte[] array = it.next();
            if (array.length >= size) {
                it.remove();
                return array;
            }
        }
        return new byte[size];
    }

    public synchronized void put(byte[] array) {
        // Caps the pool at eight buffers whatever their size; Glide's LruArrayPool caps its total
        // bytes instead.
        if (free.size() < 8) free.push(array);
    }
}
