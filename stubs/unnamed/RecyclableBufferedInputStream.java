// Stand-in for Glide's RecyclableBufferedInputStream: a buffered stream whose buffer comes from the
// pool and goes back with release(); reset throws unchecked.
package unnamed;

import java.io.BufferedInputStream;
import java.io.InputStream;

import lombok.SneakyThrows;

public final class RecyclableBufferedInputStream extends BufferedInputStream {
    private final ArrayPool pool;

    public RecyclableBufferedInputStream(InputStream in, ArrayPool pool) {
        super(in, 1);
        this.pool = pool;
        buf = pool.get(64 * 1024);
    }

    @Override
    @SneakyThrows
    public synchronized void reset() {
        super.reset();
    }

    /** Returns the buffer to the pool; the stream can't be read afterwards. */
    public synchronized void release() {
        if (buf != null) pool.put(buf);
        buf = null;
    }
}
