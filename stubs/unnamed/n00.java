// Stand-in for Glide's ArrayPool: byte buffers handed back for reuse.
package unnamed;

import java.util.ArrayDeque;
import java.util.Iterator;

public final class n00 {
    private final ArrayDeque<byte[]> free = new ArrayDeque<>();

    public synchronized byte[] a(int size) {
        for (Iterator<byte[]> it = free.iterator(); it.hasNext(); ) {
            byte[] array = it.next();
            if (array.length >= size) {
                it.remove();
                return array;
            }
        }
        return new byte[size];
    }

    public synchronized void b(byte[] array) {
        if (free.size() < 8) free.push(array);
    }
}
