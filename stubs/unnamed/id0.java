// Stand-in for Glide's RecyclableBufferedInputStream: a buffered stream whose buffer comes from the
// pool and goes back with p(); reset throws unchecked.
package unnamed;

import java.io.BufferedInputStream;
import java.io.InputStream;

import lombok.SneakyThrows;

public final class id0 extends BufferedInputStream {
    private final n00 pool;

    public id0(InputStream in, n00 pool) {
        super(in, 1);
        this.pool = pool;
        buf = pool.a(64 * 1024);
    }

    @Override
    @SneakyThrows
    public synchronized void reset() {
        super.reset();
    }

    /** Returns the buffer to the pool; the stream can't be read afterwards. */
    public synchronized void p() {
        if (buf != null) pool.b(buf);
        buf = null;
    }
}
